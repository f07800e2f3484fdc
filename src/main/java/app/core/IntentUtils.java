/*
 * Validates intents meant to open a download category. An intent passes only if it carries the
 * KEY_EXTRA_DOWNLOAD_CATEGORY_ID extra, or data that ActionUrlHelper accepts as an action URL.
 */
package app.core;

import android.content.Intent;
import android.net.Uri;

import com.pf.common.utility.Log;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ActionUrlHelper;

/**
 * Checks on incoming intents.
 */
public class IntentUtils {
    public static boolean isValidCategoryIntent(final Intent intent, final String logTag) {
        if (intent == null) {
            Log.w(logTag, "[onNewIntent] intent is null or intent extras is null, not valid");
            return false;
        }

        {
            // An intent with neither extras nor data can hold neither a category ID nor an action
            // URL, so it is rejected early.
            if (intent.getExtras() == null && intent.getData() == null) {
                Log.w(logTag, "[onNewIntent] intent is null or intent extras is null, not valid");
                return false;
            }

            if (!intent.hasExtra("KEY_EXTRA_DOWNLOAD_CATEGORY_ID") && !isActionUrlIntent(intent)) {
                Log.w(logTag, "[onNewIntent] intent didn't contain CategoryID");
                return false;
            }
        }

        return true;
    }

    public static boolean isActionUrlIntent(Intent intent) {
        final Uri data = intent.getData();
        // A null data URI counts as not an action URL.
        if (data != null && ActionUrlHelper.isActionUrl(data.toString())) {
            return true;
        }
        return false;
    }
}
