package rxerror;

import cu.f_2;

/** Consumers for the errors of streams that nobody waits for. */
public final class ErrorHandler {
    /** Logs the error (errors.ErrorHandler). */
    public static final f_2<Throwable> LOG = errors.ErrorHandler.DEFAULT;

    private ErrorHandler() {
    }
}
