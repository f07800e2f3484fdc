package deeplink;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Links that reach the app wrapped in a short-link address: the address carries the real deep
 * link in its "link" parameter, which is handed to the listener.
 */
public final class DynamicLinks {
    private DynamicLinks() {
    }

    public interface Listener {
        void onLink(Uri uri);
    }

    /** Tells the listener the deep link that the intent's address wraps; nothing when it wraps none. */
    public static void handle(Intent intent, Listener listener) {
        final Uri data = intent != null ? intent.getData() : null;
        if (data == null || data.isOpaque()) {
            return;
        }
        final String link = data.getQueryParameter("link");
        if (!TextUtils.isEmpty(link)) {
            listener.onLink(Uri.parse(link));
        }
    }
}
