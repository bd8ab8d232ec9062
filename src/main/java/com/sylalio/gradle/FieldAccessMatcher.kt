/*
 * A ViolationMatcher that compares field owner and field name by value.
 */
package com.sylalio.gradle

data class FieldAccessMatcher(val owner: String, val name: String) : ViolationMatcher
