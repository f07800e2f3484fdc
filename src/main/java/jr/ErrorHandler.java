package jr;

import io.reactivex.functions.Consumer;

/**
 * Consumers for the errors of background work that nobody waits for, under the name these callers
 * import; errors.ErrorHandler logs them.
 */
public final class ErrorHandler {
    private ErrorHandler() {
    }

    public static final Consumer<Throwable> DEFAULT = errors.ErrorHandler.DEFAULT;

    public static final Consumer<Throwable> ERROR_CONSUMER = DEFAULT;
}
