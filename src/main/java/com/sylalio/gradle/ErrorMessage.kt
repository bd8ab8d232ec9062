/*
 * Holds a single error text, with an optional path that is null by default.
 */
package com.sylalio.gradle

data class ErrorMessage(val message: String, val path: String? = null)
