/*
 * Describes a named, priced variant, and because id is nullable it may be left out.
 */
package com.sylalio.metadata.bot

import com.fasterxml.jackson.annotation.JsonProperty
import java.math.BigDecimal
import java.util.UUID

data class Variant(
    @JsonProperty("id")
    val id: UUID?,
    @JsonProperty("name")
    val name: String,
    @JsonProperty("price")
    val price: BigDecimal
)
