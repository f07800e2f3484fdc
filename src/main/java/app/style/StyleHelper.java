/*
 * The shared look of activities and dialogs: the app's status bar colour; and the transition
 * animations that activities ask for, where an id that names no animation resource becomes 0 (no
 * animation) instead of failing when the transition runs.
 */
package app.style;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;

import app.common.WindowUtils;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

public final class StyleHelper {
    private StyleHelper() {
    }

    public static void styleActivity(Activity activity) {
        WindowUtils.setStatusBarColor(activity.getWindow(), R.color.pfcommon_status_bar);
    }

    public static void styleDialog(Dialog dialog) {
        WindowUtils.setStatusBarColor(dialog.getWindow(), R.color.pfcommon_status_bar);
    }

    /** anim when it is an anim or animator resource; 0 otherwise. */
    public static int mapAnimation(int anim) {
        if (anim == 0) {
            return 0;
        }
        try {
            String type = Globals.getAppContext().getResources().getResourceTypeName(anim);
            return "anim".equals(type) || "animator".equals(type) ? anim : 0;
        } catch (Resources.NotFoundException e) {
            return 0;
        }
    }
}
