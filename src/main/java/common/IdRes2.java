package common;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/** The view ids that the cloud-album screens look up. */
public final class IdRes2 {
    private IdRes2() {
    }

    public static final int bc_backup_setting_instructions = R.id.bc_backup_setting_instructions;
    public static final int option_list = R.id.option_list;
    public static final int bc_auto_backup_timing = R.id.bc_auto_backup_timing;
}
