package common;

import android.os.Handler;
import android.os.Looper;

/** The application's main thread, for code that holds no handler of its own. */
public final class AppContextProvider {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AppContextProvider() {
    }

    /** Runs the work on the main thread, after what is queued there. */
    public static void post(Runnable work) {
        MAIN.post(work);
    }
}
