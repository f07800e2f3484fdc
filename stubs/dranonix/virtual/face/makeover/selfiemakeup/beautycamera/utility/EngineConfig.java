// Stand-in for the native makeup engine's configuration (its models and working folders); the
// stand-in engine loads nothing, so it holds nothing.
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility;

public final class EngineConfig {
    private EngineConfig() {
    }

    public static EngineConfig create() {
        return new EngineConfig();
    }
}
