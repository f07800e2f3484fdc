package eu;

import com.pf.common.utility.Log;

import io.reactivex.functions.Consumer;

/**
 * Error handlers of the app's Rx chains.
 */
public final class RxHandlers {
    private static final String TAG = "RxError";

    private RxHandlers() {
    }

    /**
     * A consumer that takes whatever it is given and goes on: a chain's result that nobody uses, or
     * an error that the user need not see, which it logs.
     */
    public static <T> Consumer<T> ignore() {
        return value -> {
            if (value instanceof Throwable) {
                Log.e(TAG, "ignored", (Throwable) value);
            }
        };
    }


    /** A completion handler that does nothing: for work whose end nobody waits for. */
    public static final io.reactivex.functions.Action NO_ACTION = () -> {
    };

    /** The function that gives back its argument, as a mapper of a chain that keeps its values. */
    public static <T> io.reactivex.functions.Function<T, T> identity() {
        return value -> value;
    }
}
