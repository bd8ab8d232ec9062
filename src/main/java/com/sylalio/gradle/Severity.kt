/*
 * Ranks a rule's matches; AnalysisRule defaults to WARNING.
 */
package com.sylalio.gradle

/**
 * Only ERROR fails the build; WARNING matches are logged.
 */
enum class Severity {
    WARNING,
    ERROR
}
