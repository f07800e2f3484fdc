package app.util;

import com.pf.common.utility.Log;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/** Waiting on futures where the outcome does not matter to the caller. */
public final class Futures2 {
    private Futures2() {
    }

    /** Waits until the future ends; a failure is logged, an interrupt is kept on the thread. */
    public static void waitQuietly(Future<?> future) {
        try {
            future.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Log.e("Futures2", "waitQuietly", e.getCause());
        }
    }
}
