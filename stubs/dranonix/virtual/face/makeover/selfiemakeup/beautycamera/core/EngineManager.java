// Stand-in for the native makeup engine's life cycle: it keeps the configuration it is given and
// counts the screens that hold the engine; there is no native engine to load or free.
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.core;

import androidx.annotation.Nullable;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.EngineConfig;

public final class EngineManager {
    private static final EngineManager INSTANCE = new EngineManager();

    @Nullable
    private EngineConfig config;
    private boolean initialized;
    private int holders;

    private EngineManager() {
    }

    public static EngineManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setConfig(EngineConfig config) {
        this.config = config;
    }

    /** Starts the engine with its configuration (once). */
    public synchronized void init() {
        initialized = true;
    }

    /** A screen takes hold of the engine. */
    public synchronized void acquire() {
        holders++;
    }

    /** A screen lets go of the engine; the last one stops it. */
    public synchronized void release() {
        if (holders > 0) {
            holders--;
        }
        if (holders == 0) {
            initialized = false;
        }
    }
}
