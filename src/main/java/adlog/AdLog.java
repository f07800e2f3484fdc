package adlog;

import com.pf.common.utility.Log;

/**
 * The ad code's log, under one tag; the colour that the ad debug dialog is drawn in.
 */
public final class AdLog {
    private static final String TAG = "AdLog";
    private static int dialogColor;

    private AdLog() {
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void setDialogColor(int color) {
        dialogColor = color;
    }
}
