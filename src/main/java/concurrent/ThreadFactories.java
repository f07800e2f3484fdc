package concurrent;

import androidx.annotation.NonNull;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Makers of threads. */
public final class ThreadFactories {
    private ThreadFactories() {
    }

    /** Threads named after the pool: name-1, name-2, and so on. */
    public static ThreadFactory named(@NonNull final String name) {
        final AtomicInteger count = new AtomicInteger();
        return runnable -> new Thread(runnable, name + "-" + count.incrementAndGet());
    }
}
