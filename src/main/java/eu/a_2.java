package eu;

import com.pf.common.utility.Log;

import cu.f_2;

/**
 * Error handlers of the app's Rx chains.
 */
public final class a_2 {
    private static final String TAG = "RxError";

    private a_2() {
    }

    /**
     * A consumer that takes whatever it is given and goes on: a chain's result that nobody uses, or
     * an error that the user need not see, which it logs.
     */
    public static <T> f_2<T> e() {
        return value -> {
            if (value instanceof Throwable) {
                Log.e(TAG, "ignored", (Throwable) value);
            }
        };
    }


    // --- part screensB ---

    /** A completion handler that does nothing: for work whose end nobody waits for. */
    public static final io.reactivex.functions.Action c = () -> {
    };

    // --- part: screensA ---

    /** The function that gives back its argument, as a mapper of a chain that keeps its values. */
    public static <T> io.reactivex.functions.Function<T, T> g() {
        return value -> value;
    }
}
