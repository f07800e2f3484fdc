package permissions;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

import cu.f_2;
import xt.u_2;

/**
 * A permission request of a screen, with the message shown when it is denied: request() asks
 * through permission.PermissionHelper2, which tells whether all permissions are held.
 */
public class PermissionHelper2 {

    final Activity activity;
    final List<String> permissions;
    final int deniedMessageId;

    PermissionHelper2(PermissionRequest request) {
        activity = request.activity;
        permissions = request.permissions;
        deniedMessageId = request.deniedMessageId;
    }


    public static boolean hasPermissions(Context context, List<String> permissions) {
        return permission.PermissionHelper2.hasPermissions(context, permissions);
    }

    /** True when every permission is held, after the user was asked for those that were not. */
    public u_2<Boolean> request() {
        if (hasPermissions(activity, permissions)) {
            return u_2.K(true);
        }
        return u_2.I(new permission.PermissionHelper2.Builder((FragmentActivity) activity, deniedMessageId)
                .permissions(permissions).build().request());
    }

    /**
     * The permissions and the denial message of a request (permission.PermissionHelper2's), to be
     * built into a request whose answer goes to a PermissionCallback.
     */
    public static class PermissionRequest extends permission.PermissionHelper2.PermissionRequest {

        public PermissionRequest(Activity activity, int deniedMessageId) {
            super(activity, deniedMessageId);
        }

        @Override
        public PermissionRequest permissions(List<String> permissions) {
            super.permissions(permissions);
            return this;
        }

        public PermissionHelper2 build() {
            return new PermissionHelper2(this);
        }
    }

    /**
     * Takes the answer of request(): onGranted when all permissions are held, otherwise onDenied,
     * which shows the request's message unless overridden.
     */
    public abstract static class PermissionCallback implements f_2<Boolean> {
        final PermissionHelper2 helper;

        public PermissionCallback(PermissionHelper2 helper) {
            this.helper = helper;
        }

        @Override
        public void accept(Boolean granted) {
            if (Boolean.TRUE.equals(granted)) {
                onGranted();
            } else {
                onDenied();
            }
        }

        public void onGranted() {
        }

        public void onDenied() {
            if (helper.deniedMessageId != 0) {
                Toast.makeText(helper.activity, helper.deniedMessageId, Toast.LENGTH_LONG).show();
            }
        }
    }
}
