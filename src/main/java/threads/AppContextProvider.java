package threads;

/** Work handed to the main thread (common.AppContextProvider). */
public final class AppContextProvider {
    private AppContextProvider() {
    }

    /** Runs runnable on the main thread later, also when called there. */
    public static void post(Runnable runnable) {
        common.AppContextProvider.post(runnable);
    }

    /** Runs runnable on the main thread: at once when called there. */
    public static void runOnUiThread(Runnable runnable) {
        common.AppContextProvider.runOnUiThread(runnable);
    }
}
