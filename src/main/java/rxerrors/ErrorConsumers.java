package rxerrors;

import io.reactivex.functions.Consumer;

/** Consumers for the errors of streams that nobody waits for. */
public final class ErrorConsumers {
    /** Logs the error. */
    public static final Consumer<Throwable> DEFAULT = rxutils.ErrorHandler.ERROR_CONSUMER;

    private ErrorConsumers() {
    }
}
