/*
 * Collects the sylalio block's settings as lazy Gradle properties that the plugin reads later;
 * each version defaults to "+" and skipAnalysis to false.
 */
package com.sylalio.gradle

import org.gradle.api.Action
import org.gradle.api.provider.Property

/**
 * The `sylalio { }` block. A version left at "+" takes the newest release, and only those are
 * checked by checkDependencyUpdates.
 */
abstract class SylaLioExtension {
    abstract val apiVersion: Property<String>
    abstract val clientVersion: Property<String>
    abstract val pathfinderVersion: Property<String>
    abstract val skipAnalysis: Property<Boolean>

    val features = FeatureSpec()

    init {
        apiVersion.convention("+")
        clientVersion.convention("+")
        pathfinderVersion.convention("+")
        skipAnalysis.convention(false)
    }

    /**
     * Runs the block at once on the one shared features instance, so repeated features blocks add
     * to it.
     */
    fun features(action: Action<FeatureSpec>) = action.execute(features)
}
