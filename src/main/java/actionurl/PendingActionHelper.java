package actionurl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.torletro.beautycircle.BaseActivity;

/**
 * The action URL that waits for a screen to finish: the one that the app was opened with and has
 * not acted on yet (BaseActivity's pending URL), or the one the screen's intent carries
 * ("ActionUrl"). Taking it clears the app's pending URL, so that it is acted on once.
 */
public final class PendingActionHelper {
    private final Activity activity;
    private String actionUrl = "";

    public PendingActionHelper(Activity activity) {
        this.activity = activity;
    }

    public void load() {
        String pending = BaseActivity.getPendingUrl();
        if (TextUtils.isEmpty(pending)) {
            Intent intent = activity.getIntent();
            pending = intent == null ? null : intent.getStringExtra("ActionUrl");
        } else {
            BaseActivity.setPendingUrl("");
        }
        actionUrl = pending == null ? "" : pending;
    }

    /** The waiting action URL; "" when there is none. */
    public String getActionUrl() {
        return actionUrl;
    }
}
