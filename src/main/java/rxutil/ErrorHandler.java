package rxutil;

import cu.f_2;

/** Consumers for the errors of streams that nobody waits for: they are logged (errors.ErrorHandler). */
public final class ErrorHandler {

    private ErrorHandler() {
    }

    public static final f_2<Throwable> DEFAULT = errors.ErrorHandler.DEFAULT;

    public static final f_2<Throwable> LOG = errors.ErrorHandler.DEFAULT;
}
