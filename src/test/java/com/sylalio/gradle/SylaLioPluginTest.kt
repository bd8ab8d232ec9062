/*
 * Evaluates a build script whose sylalio block declares PLACEHOLDER_ONE as required twice and
 * PLACEHOLDER_TWO as optional. It runs no tasks and reads the features back from the extension.
 */
package com.sylalio.gradle

import com.sylalio.game.api.bot.data.Feature
import com.sylalio.game.api.bot.data.FeatureMode
import com.sylalio.game.api.bot.data.FeatureType
import java.io.File
import org.gradle.kotlin.dsl.getByType
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class SylaLioPluginTest {

    @Test
    fun `a feature declared twice in the sylalio block is kept once`(@TempDir dir: File) {
        val project = runTasks(dir, mapOf("build.gradle" to """
            import com.sylalio.game.api.bot.data.FeatureType
            apply plugin: 'com.sylalio'
            sylalio {
                features {
                    required(FeatureType.PLACEHOLDER_ONE)
                    required(FeatureType.PLACEHOLDER_ONE)
                    optional(FeatureType.PLACEHOLDER_TWO)
                }
            }
        """))
        // Comparing with a Set ignores declaration order; the test passes only if the repeated
        // required declaration collapsed into one Feature.
        assertEquals(
            setOf(Feature(FeatureType.PLACEHOLDER_ONE, FeatureMode.REQUIRED), Feature(FeatureType.PLACEHOLDER_TWO, FeatureMode.OPTIONAL)),
            project.extensions.getByType<SylaLioExtension>().features.features
        )
    }
}
