/*
 * Parses each class file with ASM and hands it to a rule-checking visitor that fills a fresh list
 * for that class; analyze concatenates those lists in input order.
 */
package com.sylalio.gradle

import java.io.File
import org.objectweb.asm.ClassReader

class BytecodeAnalyzer(private val rules: List<AnalysisRule> = DEFAULT_RULES) {

    fun analyze(classFiles: Iterable<File>): List<Violation> {
        return classFiles.flatMap { analyzeClass(it) }
    }

    fun analyzeClass(classFile: File): List<Violation> {
        val violations = mutableListOf<Violation>()
        val reader = ClassReader(classFile.readBytes())
        reader.accept(RuleCheckingClassVisitor(rules, violations), ClassReader.SKIP_FRAMES)
        return violations
    }
}
