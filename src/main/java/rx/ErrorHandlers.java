package rx;

import io.reactivex.functions.Consumer;

import rxutils.ErrorHandler;

/**
 * Consumers for the errors of streams that nobody waits for: DEFAULT logs them, as
 * rxutils.ErrorHandler's consumer does.
 */
public final class ErrorHandlers {

    private ErrorHandlers() {
    }

    public static final Consumer<Throwable> DEFAULT = ErrorHandler.ERROR_CONSUMER;
}
