package com.sylalio.metadata.bot

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A field left out of the manifest parses to its empty value, so that [ManifestRule], not the
 * parser, rejects it.
 */
data class BotManifest(
    @JsonProperty("mainClass")
    val mainClass: String = "",
    @JsonProperty("internal-id")
    val internalId: String = "",
    @JsonProperty("description")
    val description: String = "",
    @JsonProperty("tagline")
    val tagline: String = "",
    @JsonProperty("tags")
    val tags: List<String> = emptyList(),
    @JsonProperty("categories")
    val categories: List<String> = emptyList(),
    @JsonProperty("trial")
    val trial: Trial? = null,
    @JsonProperty("variants")
    val variants: List<Variant> = emptyList()
)
