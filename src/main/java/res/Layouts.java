package res;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/** Layouts of the import screens. */
public final class Layouts {
    private Layouts() {
    }

    public static final int u_activity_video_import = R.layout.u_activity_video_import;
}
