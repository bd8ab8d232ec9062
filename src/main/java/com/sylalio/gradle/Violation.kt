package com.sylalio.gradle

/**
 * className is in slash form; sourceFile and lineNumber are null when the class carries no such
 * debug info.
 */
data class Violation(
    val rule: AnalysisRule,
    val sourceFile: String?,
    val className: String,
    val methodName: String,
    val lineNumber: Int?
)
