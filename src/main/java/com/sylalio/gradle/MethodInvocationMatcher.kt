package com.sylalio.gradle

/**
 * Matches every overload of the method with this exact owner and name.
 */
data class MethodInvocationMatcher(val owner: String, val name: String) : ViolationMatcher
