package rxerror;

import io.reactivex.functions.Consumer;

/** Consumers for the errors of streams that nobody waits for. */
public final class ErrorHandler {
    /** Logs the error (errors.ErrorHandler). */
    public static final Consumer<Throwable> LOG = errors.ErrorHandler.DEFAULT;

    private ErrorHandler() {
    }
}
