package com.torletro.beautycircle.utility;

import android.app.Activity;

import com.pf.common.utility.Log;

import uicompat.ConsentHelper;

/**
 * The consent callback of the start screen: whatever the answer, the start goes on while the
 * activity is still there.
 */
public final class ConsentUtils {
    private static final String TAG = "ConsentUtils";

    private ConsentUtils() {
    }

    public static ConsentHelper.Callback createCallback(Activity activity, Runnable onAnswered) {
        return granted -> {
            Log.d(TAG, "consent granted: " + granted);
            if (!activity.isFinishing()) {
                onAnswered.run();
            }
        };
    }
}
