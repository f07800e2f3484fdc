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
        } catch (ActivityNotFoundException | SecurityException | android.os.FileUriExposedException e) {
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

    /** Shows the message of the community's trigger over the container for a moment. */
    public static void l(Activity activity, android.view.ViewGroup container, com.torletro.beautycircle.model.BCMTriggerParam param) {
        if (activity == null || activity.isFinishing() || container == null || param == null || param.message == null) {
            return;
        }
        android.widget.TextView message = new android.widget.TextView(activity);
        message.setText(param.message);
        message.setTextColor(0xFFFFFFFF);
        message.setBackgroundColor(0xCC000000);
        message.setPadding(24, 16, 24, 16);
        container.addView(message, new android.view.ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        showFadeToast(message);
        message.postDelayed(() -> container.removeView(message), FADE_TOAST_SHOW_MS + FADE_TOAST_FADE_MS);
    }

    /** The same choice of networks, where the sign-in may keep one-to-one mode (the opening tutorial's). */
    public static void showMoreLoginOptions(final Activity activity, final boolean oneToOne) {
        final int[] networks = {1, 2, 5};
        new android.app.AlertDialog.Builder(activity)
                .setItems(new CharSequence[]{
                        activity.getString(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.bc_sign_in_facebook),
                        activity.getString(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.bc_sign_in_weibo),
                        activity.getString(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.bc_sign_in_wechat)},
                        (dialog, which) -> com.torletro.beautycircle.Intents.startLoginActivity(activity, 2, networks[which], 0, oneToOne))
                .show();
    }
    /** The other social networks to sign in with; a choice opens that network's sign-in. */
    public static void showMoreOptionsDialog(Activity activity) {
        final int[] networks = {1, 2, 5};
        new android.app.AlertDialog.Builder(activity)
                .setItems(new CharSequence[]{
                        activity.getString(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.bc_sign_in_facebook),
                        activity.getString(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.bc_sign_in_weibo),
                        activity.getString(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.bc_sign_in_wechat)},
                        (dialog, which) -> com.torletro.beautycircle.Intents.startLoginActivity(activity, 2, networks[which], 0))
                .show();
    }

    /**
     * Tells the user that the service is not open to this account or device (the server's 524);
     * with finishOnClose the screen closes as the dialog does.
     */
    public static void showServiceBlockedDialog(final Activity activity, final boolean finishOnClose) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.bc_error_service_blocked)
                .setPositiveButton(R.string.dialog_Ok, null)
                .setOnDismissListener(dialog -> {
                    if (finishOnClose) {
                        activity.finish();
                    }
                })
                .show();
    }
}
