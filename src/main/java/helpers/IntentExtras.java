package helpers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Text extras of intents and bundles, with a default where they are missing. */
public final class IntentExtras {
    private IntentExtras() {
    }

    public static String fromBundle(Bundle bundle, String key, String defaultValue) {
        return bundle == null ? defaultValue : bundle.getString(key, defaultValue);
    }

    /** The extra of activity's intent. */
    public static String fromActivity(Activity activity, String key, String defaultValue) {
        Intent intent = activity == null ? null : activity.getIntent();
        return intent == null ? defaultValue : fromBundle(intent.getExtras(), key, defaultValue);
    }

    public static String getString(Activity activity, String key, String defaultValue) {
        return fromActivity(activity, key, defaultValue);
    }
}
