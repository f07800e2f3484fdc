package logging;

/** The app's logger under the name the SKU code imports. */
public final class Logger2 {
    private Logger2() {
    }

    public static void error(String tag, String message, Throwable t) {
        app.helpers.Logger2.error(tag, message, t);
    }
}
