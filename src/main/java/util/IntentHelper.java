/*
 * Builds the intents that hand an image to a screen.
 */
package util;

import android.content.Intent;
import android.net.Uri;

public final class IntentHelper {
    private IntentHelper() {
    }

    /** The intent, carrying uri as its stream extra (where the editor reads the image it opens). */
    public static Intent withImageUri(Intent intent, Uri uri) {
        Intent result = intent != null ? intent : new Intent();
        result.putExtra(Intent.EXTRA_STREAM, uri);
        return result;
    }
}
