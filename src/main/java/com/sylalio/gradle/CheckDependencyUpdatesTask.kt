/*
 * Warns when the applied SylaLio plugin, or any game dependency left on the dynamic "+" version,
 * differs from the newest published version. run checks the plugin first and the dependencies
 * second. Each check compares a current version with a latest version, which is resolved through a
 * new detached, non-transitive configuration whose caches for dynamic and changing modules expire
 * at once. Every lookup failure is logged at debug level and becomes null, which skips that
 * comparison, so the task warns but does not fail.
 */
package com.sylalio.gradle

import java.util.concurrent.TimeUnit

import org.gradle.api.DefaultTask
import org.gradle.api.artifacts.Configuration
import org.gradle.api.tasks.TaskAction
import org.gradle.kotlin.dsl.getByType

/**
 * Checks the SylaLio plugin version and game dependencies for updates.
 * Does not fail the build on stale versions.
 */
abstract class CheckDependencyUpdatesTask : DefaultTask() {

    @TaskAction
    fun run() {
        checkPluginVersion()
        checkDependencyVersions()
    }

    private fun checkPluginVersion() {
        val currentVersion = loadPluginVersion()
        if (currentVersion == null) {
            logger.debug("Unable to determine current SylaLio plugin version")
            return
        }
        val latestVersion = resolveLatestPluginVersion()
        if (latestVersion == null) {
            logger.debug("Unable to determine latest SylaLio plugin version")
            return
        }
        // This is plain string inequality, so a local version that is newer than the portal's,
        // such as 1.3 against 1.2, still warns.
        if (currentVersion != latestVersion) {
            logger.warn("SylaLio Gradle plugin is out of date: using $currentVersion, latest is $latestVersion. " +
                    "Update the plugin version in your build.gradle(.kts).")
        }
    }

    private fun resolveLatestPluginVersion(): String? {
        return try {
            // This adds the portal to the project's repositories, so the dependency lookups that
            // run later can search it as well.
            project.repositories.gradlePluginPortal()
            val config = project.configurations.detachedConfiguration(
                project.dependencies.create("com.sylalio:com.sylalio.gradle.plugin:+")
            )
            config.resolutionStrategy {
                // A zero duration forces Gradle to query the repositories for "+" on every run
                // instead of reusing a cached result.
                cacheDynamicVersionsFor(0, TimeUnit.SECONDS)
                cacheChangingModulesFor(0, TimeUnit.SECONDS)
            }
            // Non-transitive so the only module resolved is the marker itself. A marker is a POM
            // with no artifact, so its version is read from the module, not from an artifact.
            config.isTransitive = false
            config.resolvedConfiguration.firstLevelModuleDependencies.firstOrNull()?.moduleVersion
        } catch (e: Exception) {
            logger.debug("Failed to resolve latest SylaLio plugin version from Gradle Plugin Portal", e)
            null
        }
    }

    private fun checkDependencyVersions() {
        val ext = project.extensions.getByType<SylaLioExtension>()
        val checks = buildList {
            // Only the literal "+" adds a check; a pinned value such as "1.4.0" is skipped.
            if (ext.apiVersion.get() == "+") add(DependencyCheck("com.sylalio", "sylalio-game-api", "Game API"))
            if (ext.clientVersion.get() == "+") add(DependencyCheck("com.sylalio", "sylalio-client", "Client"))
            if (ext.pathfinderVersion.get() == "+") add(DependencyCheck("com.sylalio", "sylalio-pathfinder-api", "Pathfinder API"))
        }
        // Returning early here avoids resolving runtimeClasspath when no version is dynamic;
        // getByName outside the try would throw if that configuration is missing.
        if (checks.isEmpty()) return
        val config = project.configurations.getByName("runtimeClasspath")
        for (check in checks) {
            val current = resolveCurrentVersion(config, check)
            val latest = resolveLatestVersion(check)
            // If either lookup fails, its value is null and no warning is given.
            if (current != null && latest != null && current != latest) {
                logger.warn("SylaLio ${check.label} is out of date: using $current, latest is $latest. " +
                        "Run with --refresh-dependencies to update.")
            }
        }
    }

    private fun resolveCurrentVersion(
        config: Configuration,
        check: DependencyCheck
    ): String? {
        return try {
            // This takes the first resolved artifact that matches the group and name; several
            // artifacts from one module share the same version.
            config.resolvedConfiguration.resolvedArtifacts.firstOrNull {
                it.moduleVersion.id.group == check.group && it.moduleVersion.id.name == check.name
            }?.moduleVersion?.id?.version
        } catch (e: Exception) {
            logger.debug("Failed to resolve current version of ${check.group}:${check.name}", e)
            null
        }
    }

    private fun resolveLatestVersion(check: DependencyCheck): String? {
        return try {
            val config = project.configurations.detachedConfiguration(
                project.dependencies.create("${check.group}:${check.name}:+")
            )
            config.resolutionStrategy {
                cacheDynamicVersionsFor(0, TimeUnit.SECONDS)
                cacheChangingModulesFor(0, TimeUnit.SECONDS)
            }
            config.isTransitive = false
            // Unlike the plugin lookup, this reads the version from the first artifact, so a
            // module that has no artifact yields null.
            config.resolvedConfiguration.resolvedArtifacts.firstOrNull()?.moduleVersion?.id?.version
        } catch (e: Exception) {
            logger.debug("Failed to resolve latest version of ${check.group}:${check.name}", e)
            null
        }
    }
}
