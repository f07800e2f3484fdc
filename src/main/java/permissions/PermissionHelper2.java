/*
 * Asks for required and optional runtime permissions, and when the required ones are refused it
 * shows a dialog that can open the app's settings page. PermissionRequest collects the
 * permissions, message, button texts and denial behaviour, and build() copies them into a helper.
 * requestPermissions() reuses permission.PermissionHelper2's fragment-based prompt and answers
 * whether the required permissions are held afterwards. A PermissionCallback subscribed to that
 * answer calls showDeniedDialog on false. The dialog's leave button then does nothing, finishes
 * the activity, or opens another activity and finishes, as the request chose.
 */
package permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;

/**
 * Asks for runtime permissions. When the user refuses, a dialog explains why they are needed and
 * offers the app's settings, leaving (the request's denial behaviour) and, where shown, dismissing.
 */
public class PermissionHelper2 {
    /**
     * What the leave button does: NOTHING only closes the dialog, FINISH ends the activity, and
     * OPEN_ACTIVITY starts activityOnDenied and then ends the activity.
     */
    private enum OnDenied { NOTHING, FINISH, OPEN_ACTIVITY }

    final Activity activity;
    final List<String> permissions;
    final List<String> optionalPermissions;
    /**
     * Evaluated when the dialog opens, not when the request is built; null gives a dialog with no
     * message.
     */
    final Supplier<String> message;
    final boolean showDismissButton;
    final String settingsButtonText;
    final String dismissButtonText;
    final String leaveButtonText;
    final OnDenied onDenied;
    final Class<? extends Activity> activityOnDenied;

    PermissionHelper2(PermissionRequest request) {
        activity = request.activity;
        permissions = request.permissions;
        optionalPermissions = request.optionalPermissions;
        message = request.messageSupplier;
        showDismissButton = request.showDismissButton;
        settingsButtonText = request.settingsButtonText;
        dismissButtonText = request.dismissButtonText;
        leaveButtonText = request.leaveButtonText;
        onDenied = request.onDenied;
        activityOnDenied = request.activityOnDenied;
    }

    /**
     * Starts a request with no permissions, no message and NOTHING as the denial behaviour.
     */
    public static PermissionRequest builder(Activity activity) {
        return new PermissionRequest(activity);
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * An empty collection counts as held.
     */
    public static boolean hasPermissions(Context context, Collection<String> permissions) {
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the required permissions are held, after the user was asked for the missing
     * required and optional ones; the optional ones do not decide the answer.
     */
    public Single<Boolean> requestPermissions() {
        // Required permissions come first, then optional ones, and all are asked for in one
        // prompt.
        ImmutableList<String> asked = ImmutableList.<String>builder().addAll(permissions).addAll(optionalPermissions).build();
        // When nothing is missing, or the activity cannot host the prompt fragment, the user is
        // not asked; the answer is just whether the required permissions are held now.
        if (hasPermissions(activity, asked) || !(activity instanceof FragmentActivity)) {
            return Single.just(hasPermissions(activity, permissions));
        }
        // The inner prompt's own answer is dropped, and the result is rechecked from the required
        // list alone, so a refused optional permission still gives true. Example: required A
        // granted and optional B refused yields true.
        return Single.wrap(new permission.PermissionHelper2.Builder((FragmentActivity) activity, 0)
                .permissions(asked).build().request()
                .map(ignored -> hasPermissions(activity, permissions)));
    }

    public Single<Boolean> request() {
        return requestPermissions();
    }

    /**
     * The answer's consumer: a refusal opens the explaining dialog unless overridden.
     */
    public static class PermissionCallback implements Consumer<Boolean> {
        final PermissionHelper2 helper;

        public PermissionCallback(PermissionHelper2 helper) {
            this.helper = helper;
        }

        @Override
        public void accept(Boolean granted) {
            if (granted) {
                onGranted();
            } else {
                onDenied();
            }
        }

        public void onGranted() {
        }

        /**
         * This is the default denial path; a subclass can override it to replace the dialog.
         */
        public void onDenied() {
            helper.showDeniedDialog();
        }
    }

    /** The same answer's consumer, under the name that the settings page uses. */
    public static class ResultCallback extends PermissionCallback {
        public ResultCallback(PermissionHelper2 helper) {
            super(helper);
        }
    }

    void showDeniedDialog() {
        // No dialog is shown for an activity that is already finishing.
        if (activity.isFinishing()) {
            return;
        }
        // The dialog is not cancelable, so the user must pick a button. The positive button opens
        // settings and the negative button runs leave().
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity)
                .setCancelable(false)
                .setMessage(message != null ? message.get() : null)
                .setPositiveButton(settingsButtonText, (dialog, which) -> openSettings())
                .setNegativeButton(leaveButtonText, (dialog, which) -> leave());
        if (showDismissButton) {
            // With a null listener, the neutral button only closes the dialog.
            builder.setNeutralButton(dismissButtonText, null);
        }
        builder.show();
    }

    void openSettings() {
        // Opens this app's details page in system settings, addressed by a package URI built from
        // the package name.
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    void leave() {
        switch (onDenied) {
            case FINISH:
                activity.finish();
                break;
            case OPEN_ACTIVITY:
                // The other activity is started before this one finishes.
                activity.startActivity(new Intent(activity, activityOnDenied));
                activity.finish();
                break;
            default:
                break;
        }
    }

    /**
     * This class's own permissions field hides the superclass's public one. build() reads this
     * class's list, while the inherited hasPermissions() and request() read the superclass's list.
     */
    public static class PermissionRequest extends permission.PermissionHelper2.PermissionRequest {
        final Activity activity;
        List<String> permissions = ImmutableList.of();
        /**
         * Optional permissions are asked for but never decide the answer.
         */
        List<String> optionalPermissions = ImmutableList.of();
        Supplier<String> messageSupplier;
        boolean showDismissButton;
        String settingsButtonText;
        String dismissButtonText;
        String leaveButtonText;
        OnDenied onDenied = OnDenied.NOTHING;
        Class<? extends Activity> activityOnDenied;

        PermissionRequest(Activity activity) {
            this(activity, 0);
        }

        /** A request whose refusal dialog shows the string resource deniedMessageId. */
        public PermissionRequest(Activity activity, int deniedMessageId) {
            // The superclass keeps the activity and message id for its own request(). A non-zero
            // id is also resolved here into a fixed dialog message, while 0 leaves messageSupplier
            // null.
            super(activity, deniedMessageId);
            this.activity = activity;
            if (deniedMessageId != 0) {
                setMessage(activity.getString(deniedMessageId));
            }
        }

        @Override
        public PermissionRequest permissions(List<String> permissions) {
            // Sets both lists, the superclass's and this class's; setPermissions alone sets only
            // this class's list.
            super.permissions(permissions);
            return setPermissions(permissions);
        }

        public PermissionRequest setMessage(String message) {
            // The text is fixed now, and the supplier always returns it.
            this.messageSupplier = () -> message;
            return this;
        }

        /**
         * The message is built when the dialog opens, from what is missing then.
         */
        public PermissionRequest setMessageSupplier(Supplier<String> supplier) {
            this.messageSupplier = supplier;
            return this;
        }

        public PermissionRequest setPermissions(Collection<String> permissions) {
            // Copied immutably, so a later change to the caller's collection does not reach the
            // request.
            this.permissions = ImmutableList.copyOf(permissions);
            return this;
        }

        /** The same as setPermissions: the permissions that the request cannot do without. */
        public PermissionRequest setRequiredPermissions(Collection<String> permissions) {
            return setPermissions(permissions);
        }

        public PermissionRequest setOptionalPermissions(Collection<String> permissions) {
            this.optionalPermissions = ImmutableList.copyOf(permissions);
            return this;
        }

        public PermissionRequest showDismissButton() {
            // Without this call the dialog has no dismiss button.
            this.showDismissButton = true;
            return this;
        }

        public PermissionRequest setSettingsButtonText(String text) {
            this.settingsButtonText = text;
            return this;
        }

        public PermissionRequest setDismissButtonText(String text) {
            this.dismissButtonText = text;
            return this;
        }

        public PermissionRequest setLeaveButtonText(String text) {
            this.leaveButtonText = text;
            return this;
        }

        public PermissionRequest finishOnDenied() {
            // The three denial setters each replace the previous choice, so the last call wins.
            this.onDenied = OnDenied.FINISH;
            return this;
        }

        public PermissionRequest doNothingOnDenied() {
            this.onDenied = OnDenied.NOTHING;
            return this;
        }

        public PermissionRequest openActivityOnDenied(Class<? extends Activity> activityClass) {
            this.onDenied = OnDenied.OPEN_ACTIVITY;
            // The class is used only under OPEN_ACTIVITY; a later call to another denial setter
            // leaves it set but unused.
            this.activityOnDenied = activityClass;
            return this;
        }

        public PermissionHelper2 build() {
            // The helper takes the fields' values at this point, so later setter calls on the
            // request do not reach it.
            return new PermissionHelper2(this);
        }
    }
}
