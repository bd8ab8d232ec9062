/*
 * Runs google-java-format over the files in sourceFiles and rewrites them in place. The action
 * writes the files' absolute paths to an argument file in the task's temporary directory. It then
 * starts the formatter's main class in a separate JVM, using the googleJavaFormat configuration as
 * classpath and the javac export flags. A nonzero exit is logged as a warning instead of failing
 * the build.
 */
package com.sylalio.gradle

import javax.inject.Inject
import org.gradle.api.DefaultTask
import org.gradle.api.tasks.IgnoreEmptyDirectories
import org.gradle.api.tasks.InputFiles
import org.gradle.api.tasks.Internal
import org.gradle.api.tasks.PathSensitive
import org.gradle.api.tasks.PathSensitivity
import org.gradle.api.tasks.SkipWhenEmpty
import org.gradle.api.tasks.TaskAction
import org.gradle.api.file.ConfigurableFileCollection
import org.gradle.api.file.DirectoryProperty
import org.gradle.process.ExecOperations

/**
 * google-java-format uses javac's internals, which JDK 16 and later no longer export.
 */
val GOOGLE_JAVA_FORMAT_JVM_ARGS = listOf("api", "code", "file", "parser", "tree", "util")
    .map { "--add-exports=jdk.compiler/com.sun.tools.javac.$it=ALL-UNNAMED" }

/**
 * Formats the Java source files of the staged submission sources in place
 * using google-java-format.
 */
abstract class FormatSubmissionSourcesTask @Inject constructor(
    private val execOperations: ExecOperations,
) : DefaultTask() {
    @get:Internal
    abstract val sourcesDir: DirectoryProperty

    /**
     * SkipWhenEmpty makes Gradle skip the task when this collection holds no files, counting empty
     * directories as nothing.
     */
    @get:InputFiles
    @get:SkipWhenEmpty
    @get:IgnoreEmptyDirectories
    @get:PathSensitive(PathSensitivity.RELATIVE)
    abstract val sourceFiles: ConfigurableFileCollection

    @TaskAction
    fun run() {
        val javaFiles = sourceFiles.files.toList()
        if (javaFiles.isEmpty()) {
            logger.info("No Java files found to format")
            return
        }

        logger.info("Formatting ${javaFiles.size} Java file(s) in submission sources")

        // getByName throws if no configuration with this name exists, which fails the task before
        // anything is formatted.
        val formatConfig = project.configurations.getByName("googleJavaFormat")

        // The file list is passed to the formatter as an @-argument file
        val argsFile = temporaryDir.resolve("format-files.txt")
        // One path per line, so the command line stays short however many files there are.
        argsFile.writeText(javaFiles.joinToString("\n") { it.absolutePath })

        val result = execOperations.javaexec {
            classpath = formatConfig
            mainClass.set("com.google.googlejavaformat.java.Main")
            jvmArgs = GOOGLE_JAVA_FORMAT_JVM_ARGS
            args("--replace", "@${argsFile.absolutePath}")
            // Without this, a nonzero exit would throw and fail the build before the check below.
            isIgnoreExitValue = true
        }
        if (result.exitValue != 0) {
            logger.warn("Source formatting completed with errors (some files may not have been formatted)")
        } else {
            logger.info("Formatting complete")
        }
    }
}
