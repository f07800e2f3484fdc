package errors;

import com.pf.common.utility.Log;

import io.reactivex.functions.Consumer;

/**
 * Consumers for the errors of background work that nobody waits for: they are logged.
 */
public final class ErrorHandler {

    private ErrorHandler() {
    }

    public static final Consumer<Throwable> DEFAULT = throwable -> Log.e("ErrorHandler", throwable);


    public static final Consumer<Throwable> ERROR_CONSUMER = DEFAULT;
}
