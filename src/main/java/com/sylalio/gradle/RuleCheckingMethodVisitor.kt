/*
 * Checks each field access, object creation and method call in one method body against every
 * rule's matcher, adding one Violation per hit, so an instruction matching two rules adds two
 * entries. Matching compares only owner and name, or type, and ignores descriptors, so all
 * overloads match.
 */
package com.sylalio.gradle

import org.objectweb.asm.Label
import org.objectweb.asm.MethodVisitor
import org.objectweb.asm.Opcodes

internal class RuleCheckingMethodVisitor(
    private val rules: List<AnalysisRule>,
    private val violations: MutableList<Violation>,
    private val sourceFile: String?,
    private val className: String,
    private val methodName: String
) : MethodVisitor(Opcodes.ASM9) {
    /**
     * Null until ASM reports a line; afterwards it holds the latest one, or stays null when the
     * class has no line table.
     */
    private var currentLine: Int? = null

    override fun visitLineNumber(line: Int, start: Label?) {
        currentLine = line
    }

    private fun addViolation(rule: AnalysisRule) {
        violations.add(
            Violation(
                rule = rule,
                sourceFile = sourceFile,
                className = className,
                methodName = methodName,
                lineNumber = currentLine
            )
        )
    }

    override fun visitFieldInsn(opcode: Int, owner: String, name: String, descriptor: String) {
        for (rule in rules) {
            val matcher = rule.matcher
            if (matcher is FieldAccessMatcher && matcher.owner == owner && matcher.name == name) {
                addViolation(rule)
            }
        }
    }

    override fun visitTypeInsn(opcode: Int, type: String) {
        // ANEWARRAY, CHECKCAST and INSTANCEOF also arrive here and are skipped.
        if (opcode == Opcodes.NEW) {
            for (rule in rules) {
                val matcher = rule.matcher
                if (matcher is TypeInstantiationMatcher && matcher.type == type) {
                    addViolation(rule)
                }
            }
        }
    }

    override fun visitMethodInsn(opcode: Int, owner: String, name: String, descriptor: String, isInterface: Boolean) {
        for (rule in rules) {
            val matcher = rule.matcher
            // Opcode is not checked, so static, virtual and interface calls all match.
            if (matcher is MethodInvocationMatcher && matcher.owner == owner && matcher.name == name) {
                addViolation(rule)
            }
        }
    }
}
