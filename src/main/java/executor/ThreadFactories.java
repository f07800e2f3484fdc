package executor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadFactories {
    private ThreadFactories() {
    }

    /**
     * Threads named after the given name and their number.
     */
    public static ThreadFactory named(String name) {
        AtomicInteger count = new AtomicInteger();
        return r -> new Thread(r, name + "-" + count.incrementAndGet());
    }
}
