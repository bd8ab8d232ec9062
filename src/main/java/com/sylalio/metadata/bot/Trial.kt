/*
 * Trial terms are two durations, and either one left out of a manifest becomes zero.
 */
package com.sylalio.metadata.bot

import com.fasterxml.jackson.annotation.JsonProperty
import java.time.Duration

data class Trial(
    @JsonProperty("allowance")
    val allowance: Duration = Duration.ZERO,
    @JsonProperty("window")
    val window: Duration = Duration.ZERO
)
