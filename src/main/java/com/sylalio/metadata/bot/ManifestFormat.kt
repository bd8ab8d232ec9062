/*
 * Maps a manifest's file extension to its format and tests whether a name could be a manifest.
 * Matching is exact and case-sensitive, so "x.YML" matches no format.
 */
package com.sylalio.metadata.bot

import java.io.File
import java.nio.file.Path
import kotlin.io.path.extension

enum class ManifestFormat (vararg val extensions: String) {
    YAML("yaml", "yml"),
    JSON("json");

    companion object {
        /**
         * Each of() throws NoSuchElementException when no format lists the extension.
         * isMaybeManifest runs the same test and returns false instead of throwing.
         */
        @JvmStatic
        fun of(file: File) : ManifestFormat = ManifestFormat.entries.first { it.extensions.contains(file.extension) }
        @JvmStatic
        fun of(path: Path) : ManifestFormat = ManifestFormat.entries.first { it.extensions.contains(path.extension) }
        /**
         * A name without a dot is compared whole, so a bare "yaml" resolves to YAML.
         */
        @JvmStatic
        fun of(name: String) : ManifestFormat = ManifestFormat.entries.first { it.extensions.contains(name.substringAfterLast(".")) }

        @JvmStatic
        fun isMaybeManifest(file: File) : Boolean = ManifestFormat.entries.any { it.extensions.contains(file.extension) }
        @JvmStatic
        fun isMaybeManifest(name: String) : Boolean = ManifestFormat.entries.any { it.extensions.contains(name.substringAfterLast(".")) }

        // Every extension of every format, in declaration order
        @JvmStatic
        val extensions: List<String>
            get() = ManifestFormat.entries.flatMap { it.extensions.toList() }
    }
}
