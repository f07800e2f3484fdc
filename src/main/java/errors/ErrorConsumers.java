package errors;

import io.reactivex.functions.Consumer;

/** Consumers for the errors of streams that nobody waits for: they are logged (errors.ErrorHandler). */
public final class ErrorConsumers {

    private ErrorConsumers() {
    }

    public static final Consumer<Throwable> LOG = errors.ErrorHandler.DEFAULT;
}
