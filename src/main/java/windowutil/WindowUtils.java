package windowutil;

import android.view.Window;
import android.view.WindowManager;

/** The window of a call screen: kept on while the call shows. */
public final class WindowUtils {
    private WindowUtils() {
    }

    public static void setup(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
