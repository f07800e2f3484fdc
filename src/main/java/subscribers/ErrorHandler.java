package subscribers;

import io.reactivex.functions.Consumer;

/** The error consumer of streams that nobody waits for: the error is logged. */
public final class ErrorHandler {
    public static final Consumer<Throwable> INSTANCE = rxutils.ErrorHandler.ERROR_CONSUMER;

    private ErrorHandler() {
    }
}
