package com.sylalio.gradle

import java.nio.file.Path
import org.gradle.api.Project
import org.gradle.api.plugins.JavaPluginExtension
import org.gradle.api.tasks.SourceSet
import org.gradle.kotlin.dsl.getByType

fun Project.createAnalysisTasks() {
    tasks.register("analyzeCode", AnalyzeBytecodeTask::class.java) {
        val task = this
        task.group = "sylalio"
        task.description = "Analyzes compiled code for discouraged or problematic patterns on the SylaLio platform"

        val ext = task.project.extensions.getByType<SylaLioExtension>()

        // Evaluated at execution time, so skipAnalysis can still change after this configuration
        // block runs.
        task.onlyIf { !ext.skipAnalysis.get() }

        // Either compile task may be absent, as in a Java-only or Kotlin-only project; findByName
        // returns null rather than failing.
        val javaCompile = tasks.findByName("compileJava")
        val kotlinCompile = tasks.findByName("compileKotlin")

        // Add Java compilation output to the task's classes directories
        if (javaCompile != null) {
            task.dependsOn(javaCompile)
            task.classesDirs.from(javaCompile.outputs.files)
        }

        // Add Kotlin compilation output to the task's classes directories
        if (kotlinCompile != null) {
            task.dependsOn(kotlinCompile)
            task.classesDirs.from(kotlinCompile.outputs.files)
        }
    }
}

/**
 * The main source set's source directories, of every language registered in it.
 */
fun getSourceRoots(project: Project): Set<Path> =
    project.extensions.getByType<JavaPluginExtension>().sourceSets
        .getByName(SourceSet.MAIN_SOURCE_SET_NAME).allSource.srcDirs
        .mapTo(mutableSetOf()) { it.toPath() }
