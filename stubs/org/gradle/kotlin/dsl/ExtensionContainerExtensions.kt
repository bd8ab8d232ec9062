// Stand-in for Gradle's Kotlin DSL, which is not served here: the one reified extension the
// plugin calls.
package org.gradle.kotlin.dsl

import org.gradle.api.plugins.ExtensionContainer

inline fun <reified T : Any> ExtensionContainer.getByType(): T = getByType(T::class.java)
