/*
 * Holds an internal price floor, visible only within this module.
 */
package com.sylalio.metadata.bot

internal const val minimumPrice = 0.05
