/*
 * Names one module to check, plus the label used in its warning.
 */
package com.sylalio.gradle

internal data class DependencyCheck(
    val group: String,
    val name: String,
    val label: String
)
