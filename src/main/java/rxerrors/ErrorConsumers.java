package rxerrors;

import cu.f_2;

/** Consumers for the errors of streams that nobody waits for. */
public final class ErrorConsumers {
    /** Logs the error. */
    public static final f_2<Throwable> DEFAULT = rxutils.ErrorHandler.ERROR_CONSUMER;

    private ErrorConsumers() {
    }
}
