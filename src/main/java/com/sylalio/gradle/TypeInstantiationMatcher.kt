package com.sylalio.gradle

/**
 * Matches NEW of the type, given in JVM internal form.
 */
data class TypeInstantiationMatcher(val type: String) : ViolationMatcher
