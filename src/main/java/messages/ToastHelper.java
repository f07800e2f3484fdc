package messages;

/**
 * Short messages on screen.
 */
public final class ToastHelper {
    private ToastHelper() {
    }

    /** Tells the user that something failed. */
    public static void showError(String message) {
        toast.ToastHelper.show(message);
    }
}
