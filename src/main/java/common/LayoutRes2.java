/*
 * Each constant holds the resource id of the R.layout entry of the same name, and the private
 * constructor keeps the class from being instantiated.
 */
package common;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/** The layouts of the cloud-album screens. */
public final class LayoutRes2 {
    private LayoutRes2() {
    }

    public static final int bc_activity_cloud_album_setting = R.layout.bc_activity_cloud_album_setting;
    public static final int bc_instruction_title_option = R.layout.bc_instruction_title_option;
}
