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

    /**
     * Handles the intent that opened the picker: when it hands over a photo (its stream extra or
     * its data), that photo opens in the picker's editor at once and the picker closes; otherwise
     * the picker stays for the user to choose one.
     */
    public static void handle(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LibraryPickerActivity picker,
                              android.content.Context context) {
        Intent intent = picker.getIntent();
        if (intent == null) {
            return;
        }
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (uri == null) {
            uri = intent.getData();
        }
        Class<?> editor = picker.getEditActivityClass();
        if (uri == null || editor == null) {
            return;
        }
        Intent open = withImageUri(new Intent(context, editor), uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        picker.putLaunchExtras(open);
        context.startActivity(open);
        picker.finish();
    }
}
