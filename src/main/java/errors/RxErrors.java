package errors;

import cu.f_2;

/** Error consumers for Rx subscriptions. */
public final class RxErrors {
    /** Logs the error; the subscriber carries on (the same as ErrorHandler.DEFAULT). */
    public static final f_2<Throwable> LOG = ErrorHandler.DEFAULT;

    private RxErrors() {
    }
}
