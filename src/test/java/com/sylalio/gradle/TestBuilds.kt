/*
 * Lets tests write a project, build it in-process through runBuild and read what that build
 * printed. BuildOutput copies System.out into a buffer that runTasks clears before each build.
 */
package com.sylalio.gradle

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.OutputStream
import java.io.PrintStream
import org.gradle.api.Project

/**
 * Gradle logs to the System.out that is in place when the JVM's first project is built, so this
 * stream is put in place once, before any build, and collects each build's output.
 */
private object BuildOutput : OutputStream() {
    val buffer = ByteArrayOutputStream()
    val original: PrintStream = System.out

    init {
        System.setOut(PrintStream(this, true))
    }

    override fun write(b: Int) {
        buffer.write(b)
        original.write(b)
    }
}

/** Writes the files (path to text) under dir and runs the tasks through the host. */
fun runTasks(dir: File, files: Map<String, String>, vararg tasks: String): Project {
    files.forEach { (path, text) -> File(dir, path).apply { parentFile.mkdirs() }.writeText(text.trimIndent()) }
    // This is the first use of BuildOutput, so its init swaps System.out before the first build
    // starts.
    BuildOutput.buffer.reset()
    return runBuild(dir, tasks.toList())
}

/** What the last build printed. */
fun buildOutput() = BuildOutput.buffer.toString()
