/*
 * Shows an explanatory dialog before asking for runtime permissions, then drives the actual
 * request. checkPermissions() or checkPrimaryPermissions() runs onGranted at once when the
 * permissions are held; otherwise showHint() opens a non-cancelable dialog whose layout comes from
 * the Type. Its OK button calls checkAndRequestPermissions(), which picks the denial behaviour
 * from the Type and the launching intent and requests the permissions. On success it notifies
 * CameraCtrl and runs onContinue. The dialog field is the only instance state and keeps one hint
 * per PermissionHint at a time.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.collect.ImmutableList;
import com.pf.common.android.PackageUtils;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LauncherActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.CameraCtrl;

import java.util.Collection;

import utils.DimenUtils;

import helpers.LocationPermissionUtils;

import w.dialogs.AlertDialog;

import context.AppContextProvider;

import permissions.PermissionHelper2;

import errors.ErrorHandler;

public final class PermissionHint {
    public enum Type {
        CONSULTATION_SPLASH_LOCATION(R.layout.dialog_splash_consultation_permission),
        CAMERA_FAILURE_TO_LAUNCHER(R.layout.dialog_camera_permission_description),
        PHOTO_PICKER(R.layout.dialog_photo_picker_permission_description),
        /**
         * Evaluated once when the enum class is initialised. This constant and the next use
         * opposite conditions, but both pick the api_31 layout on SDK 31 and above.
         */
        VIDEO_CONSULTATION_BA_CHAT_MENU((Build.VERSION.SDK_INT >= 31) ? R.layout.dialog_video_consultation_permission_description_api_31 : R.layout.dialog_video_consultation_permission_description),
        VIDEO_CONSULTATION_DO_NOTHING_WHEN_FAILED((Build.VERSION.SDK_INT < 31) ? R.layout.dialog_video_consultation_permission_description : R.layout.dialog_video_consultation_permission_description_api_31),
        VIDEO_CONSULTATION_CAMERA(R.layout.dialog_camera_permission_description),
        CAMERA_FINISH_WHEN_FAILED(R.layout.dialog_camera_permission_description),
        CAMERA_VIDEO_RECORDING(R.layout.dialog_camera_audio_permission_description),
        SETTING_SAVE_PATH(R.layout.dialog_photo_picker_permission_description),
        ;

        private final int layoutId;

        Type(final int layoutId) {
            this.layoutId = layoutId;
        }

        public static int getLayoutId(final Type type) {
            return type.layoutId;
        }
    }

    @SuppressLint("CheckResult")
    public static void checkAndRequestPermissions(@NonNull final Activity activity,
                                                  @NonNull final Type type,
                                                  @NonNull final Collection<String> primaryPermissions,
                                                  @NonNull final Collection<String> secondaryPermissions,
                                                  @Nullable final Runnable onContinue) {
        // Secondary permissions only count when PackageUtils.isOptionalPermissionRequired() is
        // true. When nothing is missing, the method returns without running onContinue.
        if (!PermissionHelper2.hasPermissions(activity, primaryPermissions) ||
                (PackageUtils.isOptionalPermissionRequired() &&
                        !PermissionHelper2.hasPermissions(activity, secondaryPermissions))) {
            // The builder sets the fixed permission_camera_fail message. The supplier builds its
            // text from whichever permissions are still missing at the moment it is called.
            final PermissionHelper2.PermissionRequest permissionRequest = PermissionHelpBuilder.buildPermissionDialog(
                    activity,
                    R.string.permission_camera_fail)
                    .setPermissions(primaryPermissions)
                    .setOptionalPermissions(secondaryPermissions)
                    .setMessageSupplier(() -> buildPermissionMessage(primaryPermissions, secondaryPermissions));
            // A deep-link launch is checked first, so it finishes on denial whatever the Type.
            if (activity.getIntent().getBooleanExtra("FROM_DEEPLINK", false)) {
                permissionRequest.finishOnDenied();
            } else if (type == Type.VIDEO_CONSULTATION_DO_NOTHING_WHEN_FAILED ||
                    type == Type.VIDEO_CONSULTATION_CAMERA ||
                    type == Type.CAMERA_VIDEO_RECORDING ||
                    type == Type.SETTING_SAVE_PATH) {
                permissionRequest.doNothingOnDenied();
            } else if (type == Type.CAMERA_FINISH_WHEN_FAILED) {
                permissionRequest.finishOnDenied();
            } else if (type == Type.CONSULTATION_SPLASH_LOCATION) {
                permissionRequest.doNothingOnDenied();
            } else {
                // Reached by CAMERA_FAILURE_TO_LAUNCHER, PHOTO_PICKER and
                // VIDEO_CONSULTATION_BA_CHAT_MENU. For example, a PHOTO_PICKER hint from a normal
                // launch opens LauncherActivity when the user denies.
                permissionRequest.openActivityOnDenied(LauncherActivity.class);
            }
            PermissionHelper2 helper = permissionRequest.build();
            // The value returned by subscribe is not kept, which is what the CheckResult suppression
            // covers. Errors go to ErrorHandler.ERROR_CONSUMER.
            helper.requestPermissions().subscribe(new PermissionHelper2.PermissionCallback(helper) {
                @Override
                public void onGranted() {
                    // The base handling runs before CameraCtrl is notified, and onContinue runs
                    // last.
                    super.onGranted();
                    CameraCtrl.onPermissionsGranted();
                    if (onContinue != null) {
                        onContinue.run();
                    }
                }

                @Override
                public void onDenied() {
                    // Adds nothing to the base callback; the denial behaviour was set on the
                    // request before build().
                    super.onDenied();
                }

            }, ErrorHandler.ERROR_CONSUMER);
        }
    }

    public static String buildPermissionMessage(@NonNull final Collection<String> primaryPermissions,
            @NonNull final Collection<String> secondaryPermissions){
        // Each flag is true only when the permission is asked for and not yet held, checked
        // against the application context. Storage counts from either list and phone state only
        // from the primary list. Location comes from LocationPermissionUtils with no grant check
        // here.
        return buildMessage(primaryPermissions.contains(Manifest.permission.CAMERA) &&
                        !PermissionHelper2.hasPermission( AppContextProvider.getContext()
                                , Manifest.permission.CAMERA),
                primaryPermissions.contains(Manifest.permission.RECORD_AUDIO) &&
                        !PermissionHelper2.hasPermission( AppContextProvider.getContext()
                                , Manifest.permission.RECORD_AUDIO),
                (primaryPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                        secondaryPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) &&
                        !PermissionHelper2.hasPermission( AppContextProvider.getContext()
                                , Manifest.permission.WRITE_EXTERNAL_STORAGE),
                LocationPermissionUtils.isLocationNeeded(secondaryPermissions),
                primaryPermissions.contains(Manifest.permission.READ_PHONE_STATE) &&
                        !PermissionHelper2.hasPermission( AppContextProvider.getContext()
                                , Manifest.permission.READ_PHONE_STATE));
    }

    public static String buildMessage(boolean cameraPermission, boolean recordAudioPermission, boolean storagePermission, boolean locationPermission, boolean readPhoneState) {
        // Lines are appended in a fixed order, each ending in a newline, so a non-empty result
        // ends with a newline. All flags false gives an empty string. For example, camera and
        // storage true give the camera line, a newline, the storage line and a newline.
        String messageStr = "";
        if (cameraPermission) {
            messageStr += (DimenUtils.getString(R.string.permission_camera_for_take_photo) + "\n");
        }
        if (recordAudioPermission) {
            messageStr += (DimenUtils.getString(R.string.permission_audio_for_record_video) + "\n");
        }
        if (storagePermission) {
            messageStr += (DimenUtils.getString(R.string.permission_storage_for_save_photo) + "\n");
        }
        if (locationPermission) {
            messageStr += (DimenUtils.getString(R.string.permission_location_for_save_photo) + "\n");
        }
        if (readPhoneState) {
            messageStr += (DimenUtils.getString(R.string.permission_read_phone_state_for_phone_call_state) + "\n");
        }
        return messageStr;
    }

    /**
     * Non-null while a hint dialog is showing; showHint() sets it and the dismiss listener clears
     * it.
     */
    @Nullable
    public AlertDialog dialog;

    public void checkPermissions(@NonNull final Activity activity,
                                 @NonNull final Type type,
                                 @NonNull final Collection<String> primaryPermissions,
                                 @NonNull final Collection<String> secondaryPermissions,
                                 @Nullable final Runnable onGranted,
                                 @Nullable final Runnable onContinue) {
        // ImmutableList.copyOf rejects null elements with NullPointerException.
        final ImmutableList<String> primary = ImmutableList.copyOf(primaryPermissions);
        final ImmutableList<String> secondary = ImmutableList.copyOf(secondaryPermissions);
        // Both lists must be fully held. onGranted then runs synchronously on the calling thread.
        if (PermissionHelper2.hasPermissions(activity, primary) && PermissionHelper2.hasPermissions(activity, secondary)) {
            if (onGranted != null) {
                onGranted.run();
            }
        } else {
            // The hint gets the copied primary list but the caller's secondary collection as
            // given.
            showHint(activity, type, primary, secondaryPermissions, onContinue);
        }
    }

    public void checkPrimaryPermissions(@NonNull final Activity activity,
                                        @NonNull final Type type,
                                        @NonNull final Collection<String> primaryPermissions,
                                        @NonNull final Collection<String> secondaryPermissions,
                                        @Nullable final Runnable onGranted,
                                        @Nullable final Runnable onContinue) {
        final ImmutableList<String> primary = ImmutableList.copyOf(primaryPermissions);
        // Secondary permissions are never checked here, so onGranted can run while they are still
        // missing.
        if (PermissionHelper2.hasPermissions(activity, primary)) {
            if (onGranted != null) {
                onGranted.run();
            }
        } else {
            showHint(activity, type, primary, secondaryPermissions, onContinue);
        }
    }

    // Shows the hint dialog once; it is cleared again when dismissed.
    public final void showHint(@NonNull final Activity activity,
                          @NonNull final Type type,
                          @NonNull final Collection<String> primaryPermissions,
                          @NonNull final Collection<String> secondaryPermissions,
                          @Nullable final Runnable onContinue) {
        // A call while a hint is already showing returns silently, and that call's arguments,
        // including onContinue, are dropped.
        if (dialog == null) {
            final AlertDialog.BaseBuilder builder = new AlertDialog.Builder(activity);
            builder.setContentLayout(Type.getLayoutId(type));
            // Since the dialog cannot be cancelled, the OK button, which starts the real
            // permission request, is the way forward.
            builder.setCancelable(false);
            // The lambda's dialog parameter shadows the field. The button retries with the
            // arguments captured by this call.
            builder.setPositiveButton(DimenUtils.getString(R.string.dialog_Ok), (dialog, which) -> retryPermissionCheck(activity, type, primaryPermissions, secondaryPermissions, onContinue, dialog, which));
            builder.setOnDismissListener(this::onHintDismissed);
            // show() returns the displayed dialog, which is stored so later calls see it.
            dialog = builder.show();
        }
    }

    public static void retryPermissionCheck(@NonNull final Activity activity,
                                             @NonNull final Type type,
                                             @NonNull final Collection<String> primaryPermissions,
                                             @NonNull final Collection<String> secondaryPermissions,
                                             @Nullable final Runnable onContinue, DialogInterface dialog, int which) {
        // dialog and which are unused here; the parameter list matches the button's click
        // callback.
        checkAndRequestPermissions(activity, type, primaryPermissions, secondaryPermissions, onContinue);
    }

    private void onHintDismissed(@NonNull final DialogInterface dialog) {
        // Clearing the field lets the next showHint() call open a new dialog.
        this.dialog = null;
    }
}
