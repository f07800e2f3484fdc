package rxutils;


import io.reactivex.functions.Consumer;

/**
 * Consumers for the errors of streams that nobody waits for: they are logged.
 */
public final class ErrorHandler {

    private ErrorHandler() {
    }

    public static final Consumer<Throwable> ERROR_CONSUMER = errors.ErrorHandler.DEFAULT;
}
