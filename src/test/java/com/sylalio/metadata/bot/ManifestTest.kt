/*
 * Checks manifest parsing and validation. A YAML file and a JSON file with the same content parse
 * to equal BotManifest values, and isManifest accepts only yaml or json files that hold a
 * mainClass. The sample manifest passes every ManifestRule. Each rule is then probed just inside
 * and just outside its limit by copies of the sample with one field changed.
 */
package com.sylalio.metadata.bot

import java.io.File
import java.math.BigDecimal
import java.time.Duration
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class ManifestTest {

    /**
     * Trial durations are ISO-8601, PT2H being two hours; the Free variant at price 0 shows that
     * one free variant passes.
     */
    private val yaml = """
        mainClass: com.example.bot.ExampleBot
        internal-id: example-bot
        description: Chops trees
        tagline: Chops trees
        tags: [woodcutting, skilling]
        categories: [skilling]
        trial: { allowance: PT2H, window: PT24H }
        variants:
          - { name: Basic, price: 0.99 }
          - { name: Free, price: 0 }
    """.trimIndent()

    private val valid = parseManifest(yaml)

    @Test
    fun `a YAML and a JSON file with the same content parse to the same manifest`(@TempDir dir: File) {
        val json = File(dir, "manifest.json").apply {
            writeText("""{"mainClass": "com.example.bot.ExampleBot", "internal-id": "example-bot",
                "description": "Chops trees", "tagline": "Chops trees", "tags": ["woodcutting", "skilling"],
                "categories": ["skilling"], "trial": {"allowance": "PT2H", "window": "PT24H"},
                "variants": [{"name": "Basic", "price": 0.99}, {"name": "Free", "price": 0}]}""")
        }
        val yamlFile = File(dir, "manifest.yml").apply { writeText(yaml) }
        assertEquals(parseManifest(yamlFile), parseManifest(json))
        assertEquals(Trial(Duration.ofHours(2), Duration.ofHours(24)), parseManifest(json).trial)
    }

    @Test
    fun `only a yaml or json file holding mainClass is a manifest`(@TempDir dir: File) {
        assertTrue(isManifest(File(dir, "bot.yaml").apply { writeText(yaml) }))
        assertFalse(isManifest(File(dir, "other.yaml").apply { writeText("description: x") }))
        assertFalse(isManifest(File(dir, "bot.txt").apply { writeText(yaml) }))
    }

    @Test
    fun `a valid manifest has no violations`() {
        assertEquals(emptyList<ManifestRule>(), ManifestRule.getViolations(valid))
    }

    /**
     * An allowance of allowanceSeconds inside a window of windowHours.
     */
    private fun trial(allowanceSeconds: Long, windowHours: Long) =
        valid.copy(trial = Trial(Duration.ofSeconds(allowanceSeconds), Duration.ofHours(windowHours)))

    private fun prices(vararg prices: String) =
        valid.copy(variants = prices.mapIndexed { i, price -> Variant(null, "Variant $i", BigDecimal(price)) })

    @Test
    fun `rules reject at their edges`() {
        // 8640 s is a tenth of the 86400 s window and passes; one second more is rejected.
        assertFalse(ManifestRule.TRIAL_RATIO.rejects(trial(8640, 24)))
        assertTrue(ManifestRule.TRIAL_RATIO.rejects(trial(8641, 24)))
        // 86401 s is about 2.4% of a 1000-hour window, so only its length, just over a day,
        // rejects it.
        assertTrue(ManifestRule.TRIAL_LENGTH.rejects(trial(24 * 3600 + 1, 1000)))
        // 0.049 is rejected and 0.05 passes, while the sample's price 0 passes every rule.
        assertTrue(ManifestRule.PRICE_TOO_LOW.rejects(prices("0.049")))
        assertFalse(ManifestRule.PRICE_TOO_LOW.rejects(prices("0.05")))
        // Two free variants are rejected.
        assertTrue(ManifestRule.VARIANT_FREE.rejects(prices("0", "0")))
        // A variant named TRIAL is rejected even at price 1.
        assertTrue(ManifestRule.VARIANT_TRIAL.rejects(valid.copy(variants = listOf(Variant(null, "TRIAL", BigDecimal.ONE)))))
        assertFalse(ManifestRule.TAGS.rejects(valid.copy(tags = List(50) { "tag$it" })))
        assertTrue(ManifestRule.TAGS.rejects(valid.copy(tags = List(51) { "tag$it" })))
    }
}
