/*
 * Supplies a preconfigured permission request with a message and texts for the settings and leave
 * buttons, without the dismiss button that PermissionHelpBuilder adds. The enum has no constants,
 * and the request is returned unbuilt for the caller to finish.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

import permissions.PermissionHelper2;

public enum PermissionHelper {
    ;

    public static PermissionHelper2.PermissionRequest buildPermissionDialog(@NonNull final Activity activity, @StringRes final int messageId){

        return PermissionHelper2.builder(activity)
                .setMessage(activity.getString(messageId))
                .setSettingsButtonText(activity.getString(R.string.bc_button_go_to_app_setting))
                .setLeaveButtonText(activity.getString(R.string.bc_button_go_to_leave));
    }
}
