package com.torletro.beautycircle;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/** Starts the screens of the community. */
public final class Intents {
    private Intents() {
    }

    /** Hands the photo at that URI to the post screen (the share targets that take an image). */
    public static void startPostActivity(Activity activity, String fileUri) {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse(fileUri));
        try {
            activity.startActivity(Intent.createChooser(intent, null));
        } catch (ActivityNotFoundException ignored) {
            // Nothing takes a post here.
        }
    }
}
