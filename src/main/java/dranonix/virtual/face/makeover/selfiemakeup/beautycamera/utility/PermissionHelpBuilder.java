/*
 * Supplies a preconfigured permission request with a message, a dismiss button, and texts for the
 * settings, dismiss and leave buttons. The enum has no constants and only holds the static method.
 * The request is returned unbuilt, so the caller adds permissions and denial behaviour before
 * build().
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

import permissions.PermissionHelper2;

public enum PermissionHelpBuilder {
    ;

    public static PermissionHelper2.PermissionRequest buildPermissionDialog(@NonNull final Activity activity, @StringRes final int messageId){

        return PermissionHelper2.builder(activity)
                .setMessage(activity.getString(messageId))
                .showDismissButton()
                .setSettingsButtonText(activity.getString(R.string.bc_button_go_to_app_setting))
                .setDismissButtonText(activity.getString(R.string.bc_live_dialog_got_it))
                .setLeaveButtonText(activity.getString(R.string.bc_button_go_to_leave));
    }
}
