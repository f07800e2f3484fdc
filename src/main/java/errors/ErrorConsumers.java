package errors;

import cu.f_2;

/** Consumers for the errors of streams that nobody waits for: they are logged (errors.ErrorHandler). */
public final class ErrorConsumers {

    private ErrorConsumers() {
    }

    public static final f_2<Throwable> LOG = errors.ErrorHandler.DEFAULT;
}
