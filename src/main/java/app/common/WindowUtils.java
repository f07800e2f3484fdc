/*
 * Window helpers: whether a window is full-screen, and setting its status bar colour from a colour
 * resource.
 */
package app.common;

import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

public final class WindowUtils {
    private WindowUtils() {
    }

    /** True when the window hides the status bar (FLAG_FULLSCREEN); false for a null window. */
    public static boolean shouldUseFullScreen(Window window) {
        return window != null
                && (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    public static void setStatusBarColor(Window window, @ColorRes int colorRes) {
        if (window == null) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(window.getContext(), colorRes));
    }
}
