package permissionrequest;

import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;

import permission.PermissionHelper2;

public final class PermissionRequests {
    private PermissionRequests() {
    }

    /**
     * A permission request for the screen, with the message that a denial shows.
     */
    public static PermissionHelper2.Builder create(FragmentActivity activity, @StringRes int deniedMessageId) {
        return new PermissionHelper2.Builder(activity, deniedMessageId);
    }
}
