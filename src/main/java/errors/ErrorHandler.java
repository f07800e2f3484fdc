package errors;

import com.pf.common.utility.Log;

import io.reactivex.functions.Consumer;

/**
 * What the reactive chains do with an error that nothing else handles: they log it.
 */
public final class ErrorHandler {
    private ErrorHandler() {
    }

    public static final Consumer<Throwable> DEFAULT = error -> Log.error("ErrorHandler", error);

    public static final Consumer<Throwable> ERROR_CONSUMER = DEFAULT;
}
