package subscribers;

import cu.f_2;

/** The error consumer of streams that nobody waits for: the error is logged. */
public final class ErrorHandler {
    public static final f_2<Throwable> INSTANCE = rxutils.ErrorHandler.ERROR_CONSUMER;

    private ErrorHandler() {
    }
}
