package logging;

import cu.f_2;

/** Consumers for the errors of streams that nobody waits for. */
public final class LogUtils {
    /** Logs an error raised while running (errors.ErrorHandler). */
    public static final f_2<Throwable> RUNTIME_ERROR = errors.ErrorHandler.DEFAULT;

    private LogUtils() {
    }
}
