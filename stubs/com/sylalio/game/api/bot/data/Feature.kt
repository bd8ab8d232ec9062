// Stand-in for the SylaLio game API's bot feature types, which are not served here. Only what
// FeatureSpec uses; the FeatureType constants are plain placeholders.
package com.sylalio.game.api.bot.data

enum class FeatureMode { REQUIRED, OPTIONAL }

enum class FeatureType { PLACEHOLDER_ONE, PLACEHOLDER_TWO, PLACEHOLDER_THREE }

data class Feature(val type: FeatureType, val mode: FeatureMode)
