/*
 * Runs formatSubmissionSources on one badly spaced class. It checks that the staged copy under
 * build/submission-sources is in google-java-format style while src/main/java keeps the original
 * text.
 */
package com.sylalio.gradle

import java.io.File
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class FormatSubmissionSourcesTest {

    @Test
    fun `formats the staged copy and leaves the source alone`(@TempDir dir: File) {
        val source = "package a;\nclass   A{void f(){int x=1;}}"
        // mavenCentral is where the formatter artifact is fetched from.
        runTasks(dir, mapOf(
            "build.gradle" to "apply plugin: 'com.sylalio'\nrepositories { mavenCentral() }",
            "src/main/java/a/A.java" to source
        ), "formatSubmissionSources")
        assertEquals(
            "package a;\n\nclass A {\n  void f() {\n    int x = 1;\n  }\n}\n",
            File(dir, "build/submission-sources/a/A.java").readText()
        )
        assertEquals(source, File(dir, "src/main/java/a/A.java").readText())
    }
}
