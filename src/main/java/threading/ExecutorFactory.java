package threading;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** Executors for the app's background work. */
public final class ExecutorFactory {
    private ExecutorFactory() {
    }

    /** Runs its tasks one after another, on a thread that the factory makes. */
    public static ExecutorService newExecutor(ThreadFactory factory) {
        return Executors.newSingleThreadExecutor(factory);
    }
}
