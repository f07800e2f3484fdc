/*
 * Intent helpers for activities.
 */
package app.ui;

import android.content.Intent;
import android.text.TextUtils;

public final class ActivityHelper {
    private ActivityHelper() {
    }

    /** Puts value under key only when it is not empty; a null or "" value leaves the intent as it is. */
    public static void putOptionalExtra(Intent intent, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            intent.putExtra(key, value);
        }
    }
}
