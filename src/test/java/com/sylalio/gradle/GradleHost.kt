// Stand-in for the Gradle host, which is not served here: builds the project in-process with
// Gradle's ProjectBuilder, evaluates its build.gradle and runs the named tasks after their task
// dependencies. Usage: GradleHostKt <project dir> <task>...
package com.sylalio.gradle

import java.io.File
import java.util.Properties
import javax.tools.ToolProvider
import kotlin.system.exitProcess
import org.gradle.api.GradleException
import org.gradle.api.Project
import org.gradle.api.Task
import org.gradle.api.internal.TaskInternal
import org.gradle.api.tasks.compile.JavaCompile
import org.gradle.testfixtures.ProjectBuilder

/**
 * Only a GradleException gives BUILD FAILED and exit code 1; other exceptions leave main without
 * either line.
 */
fun main(args: Array<String>) {
    try {
        runBuild(File(args[0]), args.drop(1))
    } catch (e: GradleException) {
        println("BUILD FAILED\n${e.message}")
        exitProcess(1)
    }
    println("BUILD SUCCESSFUL")
    exitProcess(0)
}

fun runBuild(projectDir: File, taskNames: List<String>): Project {
    val gradleProperties = File(projectDir, "gradle.properties")
    // Each systemProp. entry becomes a JVM system property, e.g. systemProp.a.b=c sets a.b to c.
    // Nothing resets them, so they stay set for later builds in the same JVM.
    if (gradleProperties.exists()) {
        val properties = gradleProperties.reader().use { Properties().apply { load(it) } }
        for (name in properties.stringPropertyNames().filter { it.startsWith("systemProp.") }) {
            System.setProperty(name.removePrefix("systemProp."), properties.getProperty(name))
        }
    }
    // Points Gradle at the user's own .gradle directory rather than a fresh one.
    val project = ProjectBuilder.builder()
        .withProjectDir(projectDir.absoluteFile)
        .withGradleUserHomeDir(File(System.getProperty("user.home"), ".gradle"))
        .build()
    project.apply(mapOf("from" to "build.gradle"))

    // A task is marked before its dependencies run, so a task reached twice, or round a cycle,
    // runs once and the recursion stops. A skipped task counts as run too.
    val executed = mutableSetOf<Task>()
    fun execute(task: Task) {
        if (!executed.add(task)) return
        task.taskDependencies.getDependencies(task).forEach { execute(it) }
        // This is checked after the dependencies ran, so they run even when this task is then
        // skipped.
        if (!(task as TaskInternal).onlyIf.isSatisfiedBy(task)) {
            println("> Task ${task.path} SKIPPED")
            return
        }
        println("> Task ${task.path}")
        // Actions run in order every time, with no up-to-date check.
        if (task is JavaCompile) compileJava(task) else task.actions.forEach { it.execute(task) }
    }
    taskNames.forEach { execute(project.tasks.getByName(it)) }
    return project
}

/** JavaCompile's own action needs Gradle's incremental build state, so javac is called here. */
private fun compileJava(task: JavaCompile) {
    val sources = task.source.files.map { it.path }
    if (sources.isEmpty()) return
    val output = task.destinationDirectory.get().asFile.apply { mkdirs() }
    // A nonzero javac exit becomes a GradleException, which main reports as BUILD FAILED.
    if (ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", output.path, *sources.toTypedArray()) != 0) {
        throw GradleException("Compilation failed; see the compiler error output for details.")
    }
}
