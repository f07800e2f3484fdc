package app.concurrent;

import java.util.concurrent.ThreadFactory;

/**
 * Thread factories that name their threads (as app.executors.ThreadFactories makes them).
 */
public final class ThreadFactories {
    private ThreadFactories() {
    }

    public static ThreadFactory named(String name) {
        return app.executors.ThreadFactories.named(name);
    }
}
