package review;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.pf.common.utility.Log;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import widget.dialogs.AlertDialog;

/**
 * Asks the user, once, to rate the app in the store: each home screen that registers counts a
 * visit, and at the fifth the question shows; "rate" opens the app's store page, either answer
 * ends the asking.
 */
public final class ReviewHelper {
    private static final String PREFS = "ReviewHelper";
    private static final String KEY_VISITS = "VISITS";
    private static final String KEY_ASKED = "ASKED";
    private static final int VISITS_BEFORE_ASKING = 5;

    private ReviewHelper() {
    }

    /** Counts a visit of the home screen and asks for a rating when its time has come. */
    public static void register(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_ASKED, false)) {
            return;
        }
        int visits = prefs.getInt(KEY_VISITS, 0) + 1;
        prefs.edit().putInt(KEY_VISITS, visits).apply();
        if (visits < VISITS_BEFORE_ASKING) {
            return;
        }
        prefs.edit().putBoolean(KEY_ASKED, true).apply();
        new AlertDialog.Builder(activity)
                .withoutTitle()
                .setMessage(R.string.review_ask_rating)
                .setPositiveButton(R.string.review_rate, (dialog, which) -> openStorePage(activity))
                .setNegativeButton(R.string.review_later, null)
                .show();
    }

    private static void openStorePage(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            Log.w("ReviewHelper", "no store app", e);
        }
    }
}
