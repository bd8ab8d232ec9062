package com.sylalio.gradle

/**
 * What a rule looks for in bytecode; RuleCheckingMethodVisitor checks each kind.
 */
interface ViolationMatcher
