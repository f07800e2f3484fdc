package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility;

/**
 * How the makeup engine is set up on this device: how many threads it may render with.
 */
public final class EngineConfig {
    public final int threadCount;

    private EngineConfig(int threadCount) {
        this.threadCount = threadCount;
    }

    /** One render thread per processor core, at least one. */
    public static EngineConfig create() {
        return new EngineConfig(Math.max(1, Runtime.getRuntime().availableProcessors()));
    }
}
