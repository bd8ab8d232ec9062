/*
 * Checks a bot manifest against a fixed set of rules, each pairing a rejection message with a
 * predicate that returns true when the manifest breaks that rule. getViolations runs every rule in
 * declaration order and collects those that reject, so an empty list means the manifest passed.
 */
package com.sylalio.metadata.bot

import java.math.BigDecimal
import java.time.Duration

/**
 * Constraints to determine if a [BotManifest] is well-formed.
 */
enum class ManifestRule(val rejection: String, private val filter: (BotManifest) -> Boolean) {
    INTERNAL_ID("An internal-id has not been set in the bot manifest", { it.internalId.isEmpty() }),
    DESCRIPTION("Descriptions must be between 1 and 110 characters in size", { it.description.isEmpty() || it.description.length > 110 }),
    TAGS("Bots may not have more than 50 tags", { it.tags.size > 50 }),
    /**
     * Each tag is checked on its own: a 2- or 51-character tag rejects the whole manifest.
     */
    TAG_LENGTH("Tags must be between 3 and 50 characters in size", { it.tags.any { tag -> tag.length !in 3..50 } }),
    TAG_LINE("Taglines must be between 1 and 50 characters in size", { it.tagline.isEmpty() || it.tagline.length > 50 }),
    /**
     * Duplicates shrink the set, e.g. ["a","a","b"] gives 2 against 3.
     */
    UNIQUE_CATEGORIES("Duplicate categories are not allowed", { it.categories.toSet().size != it.categories.size }),

    //Trial Rules
    TRIAL_INVALID("Trial window and allowance must both be positive durations", { it.trial?.let { t -> t.window.isNegative || t.allowance.isNegative } ?: false }),
    TRIAL_LENGTH("The trial allowance cannot exceed 24 hours", { it.trial?.let { t -> t.allowance > Duration.ofHours(24) } ?: false }),
    /**
     * Whole seconds only, e.g. a 3h allowance in a 24h window gives 10800/86400 = 0.125 and
     * rejects, while 2h gives 0.083 and passes.
     */
    TRIAL_RATIO("The trial allowance cannot exceed 10% of the window", { it.trial?.let { t -> (t.allowance.toSeconds() / t.window.toSeconds().toDouble()) > .1 } ?: false }),
    /**
     * Elvis binds tighter than &&, so this rejects only a present, non-zero trial when no variant
     * is priced above zero.
     */
    TRIAL_NON_PREMIUM("Only bots with a positive price may have a trial",{ it.trial?.let { t -> !t.window.isZero || !t.allowance.isZero } ?: false && it.variants.none { v -> v.price > BigDecimal.ZERO } }),

    //Variant Rules
    PRICE_NEGATIVE("Variant price cannot be negative", { it.variants.any { v -> v.price < BigDecimal.ZERO } }),
    /**
     * Built from the string form of [minimumPrice] so the bound is exact rather than the binary
     * double value.
     */
    PRICE_TOO_LOW("The minimum variant price is $0.05", { it.variants.any { v -> v.price > BigDecimal.ZERO && v.price < BigDecimal(minimumPrice.toString()) } }),
    /**
     * Zero and negative prices both count as free here.
     */
    VARIANT_FREE("Bots may have only one free variant", { it.variants.count { v -> v.price <= BigDecimal.ZERO } > 1 }),
    VARIANT_TRIAL("The variant names 'Trial' & 'Default' are reserved", { it.variants.any { v -> v.name.equals("trial",true) || v.name.equals("default",true) } }),
    VARIANT_COUNT("Bots may not have more than 5 variants", { it.variants.size > 5 }),
    /**
     * "Pro" and "pro" both map to "pro", giving a count of 2.
     */
    VARIANT_DUPLICATES("Variant names must be unique (case-insensitive)", { it.variants.groupingBy { v -> v.name.lowercase() }.eachCount().any { (_, v) -> v > 1 } }),
    ;

    fun rejects(bot: BotManifest) = filter(bot)

    companion object {
        // Returns the failing rules in enum order.
        @JvmStatic
        fun getViolations(manifest: BotManifest) = entries.filter { it.rejects(manifest) }
    }
}
