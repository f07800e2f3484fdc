package threading;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Builds a thread factory whose threads carry a name (name-1, name-2, ...) and run at an Android
 * thread priority (android.os.Process, 0 the default, higher numbers less urgent).
 */
public final class NamedThreadFactoryBuilder {
    private String name = "thread";
    private int threadPriority;

    public NamedThreadFactoryBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public NamedThreadFactoryBuilder setThreadPriority(int threadPriority) {
        this.threadPriority = threadPriority;
        return this;
    }

    public ThreadFactory build() {
        final String prefix = name;
        final int priority = threadPriority;
        final AtomicInteger count = new AtomicInteger();
        return runnable -> {
            Thread thread = new Thread(() -> {
                android.os.Process.setThreadPriority(priority);
                runnable.run();
            }, prefix + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
    }
}
