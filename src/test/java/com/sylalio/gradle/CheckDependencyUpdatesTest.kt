/*
 * Runs checkDependencyUpdates against a local file repository. A plugin or "+" dependency behind
 * the newest version there is reported, a pinned version is skipped, and an unreachable repository
 * neither warns nor fails.
 */
package com.sylalio.gradle

import java.io.File
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class CheckDependencyUpdatesTest {

    /**
     * Resolved against the working directory, so the tests expect to run from the project root.
     */
    private val stubRepository = File("stubs/maven-repo").absoluteFile.toURI().toString()

    private fun check(dir: File, repository: String, sylalioBlock: String = ""): String {
        runTasks(dir, mapOf(
            "gradle.properties" to "systemProp.org.gradle.internal.plugins.portal.url.override=$repository",
            "build.gradle" to """
                apply plugin: 'com.sylalio'
                repositories { maven { url = '$repository' } }
                configurations.runtimeClasspath.resolutionStrategy.force 'com.sylalio:sylalio-game-api:1.0'
                sylalio { $sylalioBlock }
            """
        ), "checkDependencyUpdates")
        return buildOutput()
    }

    @Test
    fun `warns when the plugin or a dependency left at plus is below the newest`(@TempDir dir: File) {
        val output = check(dir, stubRepository)
        assertTrue(output.contains("SylaLio Gradle plugin is out of date: using 1.0.0, latest is 1.1.0."), output)
        assertTrue(output.contains("SylaLio Game API is out of date: using 1.0, latest is 1.1. Run with --refresh-dependencies to update."), output)
        assertFalse(output.contains("SylaLio Client"), output)
    }

    @Test
    fun `a pinned version is not checked`(@TempDir dir: File) {
        assertFalse(check(dir, stubRepository, "apiVersion = '1.0'").contains("Game API"))
    }

    @Test
    fun `an unreachable repository gives no warning and no failure`(@TempDir dir: File) {
        assertFalse(check(dir, File(dir, "missing").toURI().toString()).contains("out of date"))
    }
}
