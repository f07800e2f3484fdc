package app.errors;

import io.reactivex.functions.Consumer;

/** Consumers for the errors of streams that nobody waits for: they are logged (errors.ErrorHandler). */
public final class ErrorHandler {

    private ErrorHandler() {
    }

    public static final Consumer<Throwable> DEFAULT = errors.ErrorHandler.DEFAULT;
}
