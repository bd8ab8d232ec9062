/*
 * Turns YAML or JSON manifest text into BotManifest objects, from a stream, file, path or string.
 * Each parse picks one of two preconfigured Jackson mappers through mapper. Stream and string
 * inputs assume YAML unless told otherwise, while file and path inputs default to
 * ManifestFormat.of. isManifest is a quick filter that needs a recognized extension plus the text
 * mainClass somewhere in the content.
 */
package com.sylalio.metadata.bot

import com.fasterxml.jackson.core.JsonFactory
import com.fasterxml.jackson.databind.MapperFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.SerializationFeature
import com.fasterxml.jackson.databind.json.JsonMapper
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule
import com.fasterxml.jackson.module.kotlin.registerKotlinModule
import java.io.File
import java.io.InputStream
import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.extension
import kotlin.io.path.readText

/**
 * Enums match regardless of case, Kotlin constructor defaults apply, and durations are written as
 * ISO-8601 text such as PT30M rather than numbers.
 */
private val yamlMapper = JsonMapper.builder(YAMLFactory())
    .enable(MapperFeature.ACCEPT_CASE_INSENSITIVE_ENUMS)
    .disable(SerializationFeature.WRITE_DURATIONS_AS_TIMESTAMPS)
    .build()
    .registerKotlinModule()
    .registerModule(JavaTimeModule())

private val jsonMapper = JsonMapper.builder()
    .enable(MapperFeature.ACCEPT_CASE_INSENSITIVE_ENUMS)
    .disable(SerializationFeature.WRITE_DURATIONS_AS_TIMESTAMPS)
    .build()
    .registerKotlinModule()
    .registerModule(JavaTimeModule())

fun mapper(format: ManifestFormat) = when (format) {
    ManifestFormat.YAML -> yamlMapper
    ManifestFormat.JSON -> jsonMapper
}

/**
 * The file is read only when its extension matches, because && short-circuits, and mainClass may
 * appear anywhere, even inside a value.
 */
fun isManifest(file: File) = (ManifestFormat.entries.any { file.extension in it.extensions } &&
    file.readText().contains("mainClass")
)

fun isManifest(path: Path) = (ManifestFormat.entries.any { path.extension in it.extensions } &&
    path.readText().contains("mainClass")
)

@JvmOverloads
fun parseManifest(
    input: InputStream,
    format: ManifestFormat = ManifestFormat.YAML
) = mapper(format).readValue(input, BotManifest::class.java)

@JvmOverloads
fun parseManifest(
    file: File,
    format: ManifestFormat = ManifestFormat.of(file)
) = mapper(format).readValue(file, BotManifest::class.java)

@JvmOverloads
fun parseManifest(
    path: Path,
    format: ManifestFormat = ManifestFormat.of(path)
) = parseManifest(Files.newInputStream(path), format)

@JvmOverloads
fun parseManifest(
    string: String,
    format: ManifestFormat = ManifestFormat.YAML
) = mapper(format).readValue(string, BotManifest::class.java)
