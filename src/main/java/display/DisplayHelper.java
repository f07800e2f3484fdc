package display;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * How a screen shows a special page: kept on while it shows, and either full screen (the status
 * bar hidden) or with the status bar.
 */
public final class DisplayHelper {

    private DisplayHelper() {
    }

    public static void apply(Activity activity, boolean fullScreen) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        View decor = activity.getWindow().getDecorView();
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }
}
