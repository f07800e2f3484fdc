package com.torletro.beautycircle.utility.post;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

/**
 * Helpers of the posts and their links.
 */
public final class PostUtility {

    private PostUtility() {
    }

    public static final class DeepLinkHelper {
        private DeepLinkHelper() {
        }

        /** The link that a try-it button tapped on the activity's view opens: the look's link. */
        public static Uri buildTryItUri(Activity activity, View view, Uri uri) {
            return uri;
        }
    }
}
