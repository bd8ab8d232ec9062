/*
 * Holds the rule table BytecodeAnalyzer uses when it is given no rules of its own. Each
 * AnalysisRule pairs the id, description, recommendation and optional example that the task prints
 * with a matcher naming a JVM internal class name such as java/lang/System. System.out and
 * System.err use FieldAccessMatcher, and Random and ProcessBuilder use TypeInstantiationMatcher.
 * Every other rule gives MethodInvocationMatcher an owner class and a method name. No rule here
 * passes a severity, so each takes AnalysisRule's declared default, which decides whether the task
 * only warns or fails the build.
 */
package com.sylalio.gradle

/**
 * Shared by the five resource-loading rules, so each of them prints the same snippet. trimIndent
 * drops the leading and trailing blank lines and the common indentation, so each line sits flush
 * left. That leaves the report's seven-space prefix as the only indent, and the inline examples in
 * the rules below work the same way. Rules built without an example, such as the System.exit,
 * Runtime.exec and ProcessBuilder ones, print only their recommendation, because the task prints
 * the example block only when it is not null.
 */
private val RESOURCES_EXAMPLE = """
    import com.sylalio.game.api.hybrid.util.Resources;

    InputStream stream = Resources.getAsStream("data/config.json");
    String text = Resources.getAsString("data/config.json");
    Image image = Resources.getAsImage("images/icon.png");

    Javadoc: https://sylalio.gitlab.io/community/sylalio-game-api/sylalio-game-api/com/sylalio/game/api/hybrid/util/Resources.html
""".trimIndent()

/**
 * Default rule set.
 */
val DEFAULT_RULES = listOf(
    AnalysisRule(
        id = "RM_SYSTEM_OUT",
        description = "Usage of System.out",
        recommendation = "Use Log4j2 instead. You can also use the @Log4j2 Lombok annotation as a shortcut.",
        example = """
            private static final Logger log = LogManager.getLogger(YourClass.class);

            log.info("Hello, {}!", name);
            log.debug("Processing item: {}", item);

            Lombok: https://projectlombok.org/features/log
        """.trimIndent(),
        matcher = FieldAccessMatcher("java/lang/System", "out")
    ),
    AnalysisRule(
        id = "RM_SYSTEM_ERR",
        description = "Usage of System.err",
        recommendation = "Use Log4j2 instead. You can also use the @Log4j2 Lombok annotation as a shortcut.",
        example = """
            private static final Logger log = LogManager.getLogger(YourClass.class);

            log.warn("Something went wrong: {}", message);
            log.error("Failed to process", exception);

            Lombok: https://projectlombok.org/features/log
        """.trimIndent(),
        matcher = FieldAccessMatcher("java/lang/System", "err")
    ),
    AnalysisRule(
        id = "RM_JAVA_RANDOM",
        description = "Usage of java.util.Random",
        recommendation = "Use the SylaLio Random API instead (com.sylalio.game.api.hybrid.util.calculations.Random)",
        example = """
            import com.sylalio.game.api.hybrid.util.calculations.Random;

            int value = Random.nextInt(1, 10);
            double value = Random.nextDouble(0.5, 1.5);
            long value = Random.nextLong(100, 500);

            Javadoc: https://sylalio.gitlab.io/community/sylalio-game-api/sylalio-client/com/sylalio/game/api/hybrid/util/calculations/Random.html
        """.trimIndent(),
        matcher = TypeInstantiationMatcher("java/util/Random")
    ),
    AnalysisRule(
        id = "RM_JAVA_THREAD_LOCAL_RANDOM",
        description = "Usage of ThreadLocalRandom",
        recommendation = "Use the SylaLio Random API instead (com.sylalio.game.api.hybrid.util.calculations.Random)",
        example = """
            import com.sylalio.game.api.hybrid.util.calculations.Random;

            int value = Random.nextInt(1, 10);
            double value = Random.nextDouble(0.5, 1.5);
            long value = Random.nextLong(100, 500);

            Javadoc: https://sylalio.gitlab.io/community/sylalio-game-api/sylalio-client/com/sylalio/game/api/hybrid/util/calculations/Random.html
        """.trimIndent(),
        matcher = MethodInvocationMatcher("java/util/concurrent/ThreadLocalRandom", "current")
    ),

    AnalysisRule(
        id = "RM_CLASS_GET_RESOURCE",
        description = "Usage of Class.getResource()",
        recommendation = "Use the SylaLio Resources API instead (com.sylalio.game.api.hybrid.util.Resources)",
        example = RESOURCES_EXAMPLE,
        matcher = MethodInvocationMatcher("java/lang/Class", "getResource")
    ),
    AnalysisRule(
        id = "RM_CLASS_GET_RESOURCE_AS_STREAM",
        description = "Usage of Class.getResourceAsStream()",
        recommendation = "Use the SylaLio Resources API instead (com.sylalio.game.api.hybrid.util.Resources)",
        example = RESOURCES_EXAMPLE,
        matcher = MethodInvocationMatcher("java/lang/Class", "getResourceAsStream")
    ),
    AnalysisRule(
        id = "RM_CLASSLOADER_GET_RESOURCE",
        description = "Usage of ClassLoader.getResource()",
        recommendation = "Use the SylaLio Resources API instead (com.sylalio.game.api.hybrid.util.Resources)",
        example = RESOURCES_EXAMPLE,
        matcher = MethodInvocationMatcher("java/lang/ClassLoader", "getResource")
    ),
    AnalysisRule(
        id = "RM_CLASSLOADER_GET_RESOURCE_AS_STREAM",
        description = "Usage of ClassLoader.getResourceAsStream()",
        recommendation = "Use the SylaLio Resources API instead (com.sylalio.game.api.hybrid.util.Resources)",
        example = RESOURCES_EXAMPLE,
        matcher = MethodInvocationMatcher("java/lang/ClassLoader", "getResourceAsStream")
    ),
    AnalysisRule(
        id = "RM_CLASSLOADER_GET_RESOURCES",
        description = "Usage of ClassLoader.getResources()",
        recommendation = "Use the SylaLio Resources API instead (com.sylalio.game.api.hybrid.util.Resources)",
        example = RESOURCES_EXAMPLE,
        matcher = MethodInvocationMatcher("java/lang/ClassLoader", "getResources")
    ),

    AnalysisRule(
        id = "RM_THREAD_SLEEP",
        description = "Usage of Thread.sleep()",
        recommendation = "Use the SylaLio Execution API instead (com.sylalio.game.api.script.Execution)",
        example = """
            import com.sylalio.game.api.script.Execution;

            Execution.delay(1000);
            Execution.delay(500, 1500);
            Execution.delayUntil(() -> condition, 5000);

            Javadoc: https://sylalio.gitlab.io/community/sylalio-game-api/sylalio-game-api/com/sylalio/game/api/script/Execution.html
        """.trimIndent(),
        matcher = MethodInvocationMatcher("java/lang/Thread", "sleep")
    ),

    AnalysisRule(
        id = "RM_SYSTEM_EXIT",
        description = "Usage of System.exit()",
        recommendation = "Do not call System.exit() as it will terminate the SylaLio client. Throw an exception or return from your bot's execution loop instead.",
        matcher = MethodInvocationMatcher("java/lang/System", "exit"),
    ),
    AnalysisRule(
        id = "RM_RUNTIME_EXEC",
        description = "Usage of Runtime.exec()",
        recommendation = "Spawning external processes is not permitted on the SylaLio platform",
        matcher = MethodInvocationMatcher("java/lang/Runtime", "exec"),
    ),
    AnalysisRule(
        id = "RM_PROCESS_BUILDER",
        description = "Usage of ProcessBuilder",
        recommendation = "Spawning external processes is not permitted on the SylaLio platform",
        matcher = TypeInstantiationMatcher("java/lang/ProcessBuilder"),
    )
)
