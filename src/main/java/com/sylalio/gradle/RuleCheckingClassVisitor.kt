/*
 * Scans one compiled class with ASM, recording its internal name and source file, then gives each
 * method its own RuleCheckingMethodVisitor that appends matches to the shared violations list. ASM
 * calls visit and visitSource before any visitMethod, so both values are set in time.
 */
package com.sylalio.gradle

import org.objectweb.asm.ClassVisitor
import org.objectweb.asm.MethodVisitor
import org.objectweb.asm.Opcodes

internal class RuleCheckingClassVisitor(
    private val rules: List<AnalysisRule>,
    private val violations: MutableList<Violation>
) : ClassVisitor(Opcodes.ASM9) {
    private lateinit var className: String
    private var sourceFile: String? = null

    override fun visit(version: Int, access: Int, name: String, signature: String?, superName: String?, interfaces: Array<out String>?) {
        this.className = name
    }

    override fun visitSource(source: String?, debug: String?) {
        this.sourceFile = source
    }

    override fun visitMethod(
        access: Int,
        name: String,
        descriptor: String,
        signature: String?,
        exceptions: Array<out String>?
    ): MethodVisitor {
        // sourceFile stays null when the class has no source attribute, and every violation then
        // carries null.
        return RuleCheckingMethodVisitor(rules, violations, sourceFile, className, name)
    }
}
