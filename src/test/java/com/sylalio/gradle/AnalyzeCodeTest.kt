/*
 * Tests the bytecode analysis in two ways. One test runs end to end, compiling a small source
 * through the plugin's analyzeCode task and checking the printed report. Three tests write a
 * one-method class with ASM and pass it to BytecodeAnalyzer.analyzeClass, to pin down which
 * instructions match and what location each match gets.
 */
package com.sylalio.gradle

import java.io.File
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import org.objectweb.asm.ClassWriter
import org.objectweb.asm.Label
import org.objectweb.asm.MethodVisitor
import org.objectweb.asm.Opcodes

class AnalyzeCodeTest {

    @Test
    fun `reports each match with its rule and source location`(@TempDir dir: File) {
        runTasks(dir, mapOf(
            "build.gradle" to "apply plugin: 'com.sylalio'",
            "src/main/java/com/example/Bot.java" to """
                package com.example;
                public class Bot {
                    void run() throws Exception {
                        System.out.println(new java.util.Random().nextInt());
                        Thread.sleep(10);
                        System.out.println();
                    }
                }
            """
        ), "analyzeCode")
        // Locations print the source as a file URI plus a line, so the expected text uses the URI
        // of the same temp file.
        val source = File(dir, "src/main/java/com/example/Bot.java").toPath().toUri().toString()
        val output = buildOutput()
        assertTrue(output.contains("""
            SylaLio code analysis found 4 warning(s):

              [RM_SYSTEM_OUT] Usage of System.out
                at $source:4 (com.example.Bot#run)
                at $source:6 (com.example.Bot#run)
                -> Use Log4j2 instead. You can also use the @Log4j2 Lombok annotation as a shortcut.

                   private static final Logger log = LogManager.getLogger(YourClass.class);
        """.trimIndent()), output)
        assertTrue(output.contains("  [RM_JAVA_RANDOM] Usage of java.util.Random\n    at $source:4 (com.example.Bot#run)"), output)
        assertTrue(output.contains("  [RM_THREAD_SLEEP] Usage of Thread.sleep()\n    at $source:5 (com.example.Bot#run)"), output)
    }

    /** A class with one method whose body is written by [body], analyzed with the default rules. */
    private fun violationsIn(dir: File, body: MethodVisitor.() -> Unit): List<Violation> {
        val writer = ClassWriter(ClassWriter.COMPUTE_MAXS)
        // There is no visitSource call, so the class has no source-file attribute and every
        // match's sourceFile is null.
        writer.visit(Opcodes.V17, Opcodes.ACC_PUBLIC, "com/example/Generated", null, "java/lang/Object", null)
        writer.visitMethod(Opcodes.ACC_STATIC, "run", "()V", null, null).apply {
            visitCode()
            body()
            visitInsn(Opcodes.RETURN)
            // COMPUTE_MAXS makes ASM compute the stack and local sizes, so these zeros are
            // ignored.
            visitMaxs(0, 0)
            visitEnd()
        }
        val file = File(dir, "Generated.class").apply { writeBytes(writer.toByteArray()) }
        return BytecodeAnalyzer().analyzeClass(file)
    }

    @Test
    fun `only NEW counts as instantiation`(@TempDir dir: File) {
        val violations = violationsIn(dir) {
            // Only the NEW is reported; CHECKCAST and INSTANCEOF name the same type but create
            // nothing.
            visitInsn(Opcodes.ACONST_NULL)
            visitTypeInsn(Opcodes.CHECKCAST, "java/util/Random")
            visitTypeInsn(Opcodes.INSTANCEOF, "java/util/Random")
            visitTypeInsn(Opcodes.NEW, "java/util/Random")
        }
        assertEquals(listOf("RM_JAVA_RANDOM"), violations.map { it.rule.id })
    }

    @Test
    fun `a method owner must match exactly and every overload matches`(@TempDir dir: File) {
        val violations = violationsIn(dir) {
            // This call has the same name and descriptor but owner com/example/MyThread, so it
            // doesn't match; the (J)V and (JI)V overloads on java/lang/Thread give two matches.
            visitMethodInsn(Opcodes.INVOKESTATIC, "com/example/MyThread", "sleep", "(J)V", false)
            visitMethodInsn(Opcodes.INVOKESTATIC, "java/lang/Thread", "sleep", "(J)V", false)
            visitMethodInsn(Opcodes.INVOKESTATIC, "java/lang/Thread", "sleep", "(JI)V", false)
        }
        assertEquals(listOf("RM_THREAD_SLEEP", "RM_THREAD_SLEEP"), violations.map { it.rule.id })
    }

    @Test
    fun `a match has no line before the first line-number entry or without debug info`(@TempDir dir: File) {
        val violations = violationsIn(dir) {
            // This read comes before any line-number entry, so its line is null; the second read
            // follows visitLineNumber(7) and gets 7.
            visitFieldInsn(Opcodes.GETSTATIC, "java/lang/System", "err", "Ljava/io/PrintStream;")
            val label = Label()
            visitLabel(label)
            visitLineNumber(7, label)
            visitFieldInsn(Opcodes.GETSTATIC, "java/lang/System", "err", "Ljava/io/PrintStream;")
        }
        assertEquals(listOf(null, 7), violations.map { it.lineNumber })
        assertEquals(null, violations.first().sourceFile)
    }
}
