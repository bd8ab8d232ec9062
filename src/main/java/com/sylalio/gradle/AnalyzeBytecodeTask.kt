/*
 * Runs BytecodeAnalyzer over every .class file under classesDirs and reports what it finds.
 * Warnings are logged and the build goes on. Errors fail the task with a GradleException, after
 * any warnings have been logged. Each report groups violations by rule. It prints each location as
 * a source URI, a bare source file name, or class#method, whichever is available first.
 */
package com.sylalio.gradle

import java.nio.file.Path
import org.gradle.api.DefaultTask
import org.gradle.api.GradleException
import org.gradle.api.file.ConfigurableFileCollection
import org.gradle.api.tasks.InputFiles
import org.gradle.api.tasks.TaskAction

abstract class AnalyzeBytecodeTask : DefaultTask() {

    @get:InputFiles
    abstract val classesDirs: ConfigurableFileCollection

    @TaskAction
    fun run() {
        // Walks every directory recursively and keeps only class files, at any depth.
        val classFiles = classesDirs.asFileTree
            .matching { include("**/*.class") }
            .files

        // With nothing to analyze, the task logs a message and succeeds rather than failing.
        if (classFiles.isEmpty()) {
            logger.lifecycle("No class files found to analyze")
            return
        }

        val analyzer = BytecodeAnalyzer()
        val violations = analyzer.analyze(classFiles)

        if (violations.isEmpty()) {
            logger.lifecycle("Code analysis passed: ${classFiles.size} class files checked. No violations found.")
            return
        }

        val sourceRoots = getSourceRoots(project)
        val warnings = violations.filter { it.rule.severity == Severity.WARNING }
        val errors = violations.filter { it.rule.severity == Severity.ERROR }

        if (warnings.isNotEmpty()) {
            // groupBy keeps rules in the order they first appear, and each rule's list keeps the
            // order the analyzer returned.
            val grouped = warnings.groupBy { it.rule }
            val report = buildString {
                appendLine("SylaLio code analysis found ${warnings.size} warning(s):")
                appendLine()
                append(formatGroupedViolations(sourceRoots, grouped))
            }
            logger.warn(report)
        }

        if (errors.isNotEmpty()) {
            val grouped = errors.groupBy { it.rule }
            val report = buildString {
                appendLine("SylaLio code analysis found ${errors.size} error(s):")
                appendLine()
                append(formatGroupedViolations(sourceRoots, grouped))
            }
            // The whole report becomes the exception message, so it appears in the build failure
            // output.
            throw GradleException(report)
        }
    }

    /**
     * Maps a violation to a file URI by joining the package path from its internal class name with
     * its recorded source file. For example, com/example/Bot$Inner and Bot.java give
     * root/com/example/Bot.java. The first root where that file exists wins. Null means either no
     * source file was recorded or the file exists under no root.
     */
    private fun resolveSourcePath(sourceRoots: Set<Path>, violation: Violation): String? {
        val sourceFile = violation.sourceFile ?: return null
        // A class name with no slash belongs to the default package, so the empty default sends
        // the lookup straight to the root.
        val packagePath = violation.className.substringBeforeLast('/', "")
        for (root in sourceRoots) {
            val candidate = if (packagePath.isNotEmpty()) {
                root.resolve(packagePath).resolve(sourceFile)
            } else {
                root.resolve(sourceFile)
            }
            if (candidate.toFile().exists()) {
                return candidate.toAbsolutePath().toUri().toString()
            }
        }
        return null
    }

    private fun formatLocation(sourceRoots: Set<Path>, v: Violation): String {
        val className = v.className.replace('/', '.')
        val absolutePath = resolveSourcePath(sourceRoots, v)
        return if (absolutePath != null) {
            // The line number is appended only when the violation carries one.
            val location = if (v.lineNumber != null) "$absolutePath:${v.lineNumber}" else absolutePath
            "$location ($className#${v.methodName})"
        } else if (v.sourceFile != null) {
            val location = if (v.lineNumber != null) "${v.sourceFile}:${v.lineNumber}" else v.sourceFile
            "$location ($className#${v.methodName})"
        } else {
            "$className#${v.methodName}"
        }
    }

    private fun formatGroupedViolations(
        sourceRoots: Set<Path>,
        grouped: Map<AnalysisRule, List<Violation>>
    ): String = buildString {
        for ((rule, ruleViolations) in grouped) {
            appendLine("  [${rule.id}] ${rule.description}")
            for (v in ruleViolations) {
                appendLine("    at ${formatLocation(sourceRoots, v)}")
            }
            appendLine("    -> ${rule.recommendation}")
            if (rule.example != null) {
                appendLine()
                for (line in rule.example.lines()) {
                    appendLine("       $line")
                }
            }
            appendLine()
        }
    }
}
