/*
 * Thread factories that name their threads, so a pool's threads can be told apart in traces.
 */
package app.executors;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.ThreadFactory;

public final class ThreadFactories {
    private ThreadFactories() {
    }

    /** Daemon threads named name-1, name-2, ... */
    public static ThreadFactory named(String name) {
        return new ThreadFactoryBuilder().setNameFormat(name + "-%d").setDaemon(true).build();
    }
}
