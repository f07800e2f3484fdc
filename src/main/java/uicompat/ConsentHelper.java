package uicompat;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import w.dialogs.AlertDialog;

/**
 * Asks the user once whether the app may use their data; the answer is kept and given to the
 * callback. When the question cannot be put (the activity is going away) onUnavailable runs.
 */
public final class ConsentHelper {
    private static final String KEY_GRANTED = "CONSENT_GRANTED";

    private ConsentHelper() {
    }

    /** Told the user's answer. */
    public interface Callback {
        void onConsentResult(boolean granted);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("ConsentHelper", Context.MODE_PRIVATE);
    }

    public static void requestConsent(Activity activity, Callback callback, Runnable onUnavailable) {
        final SharedPreferences prefs = prefs(activity);
        if (prefs.contains(KEY_GRANTED)) {
            callback.onConsentResult(prefs.getBoolean(KEY_GRANTED, false));
            return;
        }
        if (activity.isFinishing()) {
            onUnavailable.run();
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.consent_title)
                .setMessage(activity.getText(R.string.consent_message))
                .setCancelable(false)
                .setPositiveButton(R.string.consent_accept, (dialog, which) -> answer(prefs, callback, true))
                .setNegativeButton(R.string.consent_decline, (dialog, which) -> answer(prefs, callback, false))
                .show();
    }

    private static void answer(SharedPreferences prefs, Callback callback, boolean granted) {
        prefs.edit().putBoolean(KEY_GRANTED, granted).apply();
        callback.onConsentResult(granted);
    }
}
