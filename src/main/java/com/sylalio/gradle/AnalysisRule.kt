package com.sylalio.gradle

/**
 * Rules without an example print only their recommendation.
 */
data class AnalysisRule(
    val id: String,
    val description: String,
    val recommendation: String,
    val example: String? = null,
    val matcher: ViolationMatcher,
    val severity: Severity = Severity.WARNING
)
