package com.torletro.beautycircle.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/**
 * Small dialogs and messages shared by the account and call screens.
 */
public final class DialogUtils {

    /** How long a fade toast stays fully visible before it fades out. */
    private static final long FADE_TOAST_SHOW_MS = 2000L;
    private static final long FADE_TOAST_FADE_MS = 300L;

    private DialogUtils() {
    }

    /**
     * Asks where a photo comes from. The gallery returns the picked image's URI as the intent data
     * on {@code galleryRequestCode}; the camera writes the photo to {@code photoPath} and returns on
     * {@code cameraRequestCode}.
     */
    public static void showPhotoSourceDialog(Activity activity, int galleryRequestCode, int cameraRequestCode, String photoPath) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        CharSequence[] items = {
                activity.getString(R.string.photo_source_gallery),
                activity.getString(R.string.actionselect_take_photo)
        };
        new AlertDialog.Builder(activity)
                .setTitle(R.string.photo_source_title)
                .setItems(items, (dialog, which) -> {
                    if (which == 0) {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        startForResult(activity, intent, galleryRequestCode);
                    } else {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        if (photoPath != null) {
                            Uri output = "content".equals(Uri.parse(photoPath).getScheme())
                                    ? Uri.parse(photoPath) : Uri.fromFile(new File(photoPath));
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
                        }
                        startForResult(activity, intent, cameraRequestCode);
                    }
                })
                .show();
    }

    private static void startForResult(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException | SecurityException e) {
            ToastUtils.show(e.getMessage());
        }
    }

    /**
     * Shows the view at once, keeps it for a moment, then fades it out and hides it. A new call
     * while it is showing starts the time again.
     */
    public static void showFadeToast(View view) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        view.setAlpha(1f);
        view.setVisibility(View.VISIBLE);
        view.animate()
                .alpha(0f)
                .setStartDelay(FADE_TOAST_SHOW_MS)
                .setDuration(FADE_TOAST_FADE_MS)
                .withEndAction(() -> view.setVisibility(View.GONE))
                .start();
    }

    /**
     * The sign-in ways that the page does not show as buttons, in one list; the chosen one opens
     * the sign-in page (kept in one-to-one mode when asked).
     */
    public static void showMoreLoginOptions(final Activity activity, final boolean oneToOne) {
        final CharSequence[] names = {"Email", "Facebook", "WeChat", "Weibo"};
        final int[][] ways = {{0, 0, 0}, {2, 1, 0}, {2, 5, 0}, {2, 2, 0}};
        new android.app.AlertDialog.Builder(activity)
                .setItems(names, (dialog, which) -> {
                    com.torletro.beautycircle.Intents.startLoginActivity(activity, ways[which][0], ways[which][1], ways[which][2], oneToOne);
                    new analytics.LoginEventTracker(names[which].toString().toLowerCase(java.util.Locale.US));
                })
                .show();
    }
}
