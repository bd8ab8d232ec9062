/*
 * Sets up a bot project. Applying it adds the java plugin, the sylalio extension, the analysis and
 * update-check tasks, and three com.sylalio implementation dependencies whose versions come from
 * that extension. It also adds a two-step submission pipeline: a Sync copies the main Java sources
 * into build/submission-sources, then formatSubmissionSources rewrites only that copy.
 * loadPluginVersion reads the plugin's own version from a resource on its classpath.
 */
package com.sylalio.gradle

import java.util.Properties
import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.api.plugins.JavaPluginExtension
import org.gradle.api.tasks.SourceSet
import org.gradle.api.tasks.Sync
import org.gradle.kotlin.dsl.getByType

/**
 * The plugin `com.sylalio`. Extension values are read lazily, at execution or resolution time.
 */
class SylaLioPlugin : Plugin<Project> {

    override fun apply(project: Project) {
        // Applied first because the implementation configuration and the main source set used
        // below come from it.
        project.pluginManager.apply("java")
        val ext = project.extensions.create("sylalio", SylaLioExtension::class.java)

        mapOf(
            "sylalio-game-api" to ext.apiVersion,
            "sylalio-client" to ext.clientVersion,
            "sylalio-pathfinder-api" to ext.pathfinderVersion
        ).forEach { (name, version) ->
            project.dependencies.addProvider("implementation", version.map { "com.sylalio:$name:$it" })
        }

        project.createAnalysisTasks()

        project.tasks.register("checkDependencyUpdates", CheckDependencyUpdatesTask::class.java) {
            group = "sylalio"
            description = "Warns when the SylaLio plugin or a SylaLio dependency left at \"+\" is out of date"
        }

        project.configurations.create("googleJavaFormat")
        project.dependencies.add("googleJavaFormat", "com.google.googlejavaformat:google-java-format:1.24.0")

        val mainSources = project.extensions.getByType<JavaPluginExtension>().sourceSets
            .getByName(SourceSet.MAIN_SOURCE_SET_NAME)
        val stagedSources = project.layout.buildDirectory.dir("submission-sources")
        val stage = project.tasks.register("stageSubmissionSources", Sync::class.java) {
            from(mainSources.java)
            into(stagedSources)
        }
        project.tasks.register("formatSubmissionSources", FormatSubmissionSourcesTask::class.java) {
            group = "sylalio"
            description = "Formats the staged submission sources with google-java-format"
            // dependsOn makes the copy run first, and the mapped file tree is read only when
            // needed, after staging.
            dependsOn(stage)
            sourcesDir.set(stagedSources)
            sourceFiles.from(sourcesDir.map { it.asFileTree.matching { include("**/*.java") } })
        }
    }
}

/**
 * The version the build wrote into sylalio-plugin.properties, or null when it is missing.
 */
fun loadPluginVersion(): String? =
    SylaLioPlugin::class.java.getResourceAsStream("/sylalio-plugin.properties")?.use {
        Properties().apply { load(it) }.getProperty("version")
    }
