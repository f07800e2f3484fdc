package debug;

/**
 * Short messages on screen, as uihelper.ToastHelper shows them.
 */
public final class ToastHelper {
    private ToastHelper() {
    }

    public static void show(String text) {
        uihelper.ToastHelper.show(text);
    }
}
