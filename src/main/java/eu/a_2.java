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

    /** An error handler that logs the error and goes on: for work whose failure the user need not see. */
    public static f_2<Throwable> e() {
        return throwable -> Log.e(TAG, "ignored", throwable);
    }


    // --- part screensB ---

    /** A completion handler that does nothing: for work whose end nobody waits for. */
    public static final cu.a_2 c = () -> {
    };

    // --- part: screensA ---

    /** The function that gives back its argument, as a mapper of a chain that keeps its values. */
    public static <T> io.reactivex.functions.Function<T, T> g() {
        return value -> value;
    }
}
