/*
 * Builds a set of bot features, each marked required or optional, which the module reads through
 * the internal features field.
 */
package com.sylalio.gradle

import com.sylalio.game.api.bot.data.Feature
import com.sylalio.game.api.bot.data.FeatureMode
import com.sylalio.game.api.bot.data.FeatureType

class FeatureSpec {

    internal val features: MutableSet<Feature> = mutableSetOf()

    fun required(feature: FeatureType) {
        features.add(Feature(feature, FeatureMode.REQUIRED))
    }

    fun optional(feature: FeatureType) {
        features.add(Feature(feature, FeatureMode.OPTIONAL))
    }

    /**
     * The supplier is called right away, so the feature type is fixed when it is declared, not
     * when it is read.
     */
    fun required(feature: () -> FeatureType) {
        features.add(Feature(feature(), FeatureMode.REQUIRED))
    }

    fun optional(feature: () -> FeatureType) {
        features.add(Feature(feature(), FeatureMode.OPTIONAL))
    }

}
