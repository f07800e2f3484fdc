/*
 * Re-exports four R.string values used by the import screens; the class cannot be instantiated, so
 * only its constants are read.
 */
package res;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/** Strings of the import screens. */
public final class Strings {
    private Strings() {
    }

    public static final int u_album = R.string.u_album;
    public static final int u_permission_storage_fail_toast = R.string.u_permission_storage_fail_toast;
    public static final int u_ok = R.string.u_ok;
    public static final int u_no_local_videos = R.string.u_no_local_videos;
}
