package errors;

import io.reactivex.functions.Consumer;

/** Error consumers for Rx subscriptions. */
public final class RxErrors {
    /** Logs the error; the subscriber carries on (the same as ErrorHandler.DEFAULT). */
    public static final Consumer<Throwable> LOG = ErrorHandler.DEFAULT;

    private RxErrors() {
    }
}
