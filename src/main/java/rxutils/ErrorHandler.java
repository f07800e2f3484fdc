package rxutils;


import cu.f_2;

/**
 * Consumers for the errors of streams that nobody waits for: they are logged.
 */
public final class ErrorHandler {

    private ErrorHandler() {
    }

    public static final f_2<Throwable> ERROR_CONSUMER = errors.ErrorHandler.DEFAULT;
}
