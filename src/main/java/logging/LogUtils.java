package logging;

import io.reactivex.functions.Consumer;

/** Consumers for the errors of streams that nobody waits for. */
public final class LogUtils {
    /** Logs an error raised while running (errors.ErrorHandler). */
    public static final Consumer<Throwable> RUNTIME_ERROR = errors.ErrorHandler.DEFAULT;

    private LogUtils() {
    }
}
