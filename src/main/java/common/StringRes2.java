/*
 * Gathers fifteen string resource ids under one class, each field holding the same int as the
 * R.string field of the same name, so callers can name them through this class and pass them to
 * any method that takes a string id.
 */
package common;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/** The strings of the cloud-album screens. */
public final class StringRes2 {
    /**
     * The private constructor means no instance is made outside the class; only the static ids are
     * used.
     */
    private StringRes2() {
    }

    /**
     * Each value is an id, not the text itself; turning it into text takes a lookup such as
     * StringResources.get, and a string with placeholders still needs its arguments at that point.
     */
    public static final int bc_promote_register_title_auto_backup_to_cloud = R.string.bc_promote_register_title_auto_backup_to_cloud;
    public static final int bc_setting_backup_to_cloud_album_instructions = R.string.bc_setting_backup_to_cloud_album_instructions;
    public static final int app_name = R.string.app_name;
    public static final int bc_setting_photo_backup = R.string.bc_setting_photo_backup;
    public static final int bc_setting_video_backup = R.string.bc_setting_video_backup;
    public static final int bc_developer_reset = R.string.bc_developer_reset;
    public static final int bc_setting_cloud_album_when_backup = R.string.bc_setting_cloud_album_when_backup;
    public static final int bc_setting_cloud_album_when_backup_wifi = R.string.bc_setting_cloud_album_when_backup_wifi;
    public static final int bc_setting_cloud_album_when_backup_all = R.string.bc_setting_cloud_album_when_backup_all;
    public static final int bc_setting_cloud_album_usage = R.string.bc_setting_cloud_album_usage;
    public static final int bc_setting_cloud_album_free_storage_used = R.string.bc_setting_cloud_album_free_storage_used;
    public static final int bc_setting_cloud_usage_info_checking = R.string.bc_setting_cloud_usage_info_checking;
    public static final int bc_setting_backup_to_cloud = R.string.bc_setting_backup_to_cloud;
    public static final int bc_permission_storage_for_save_photo = R.string.bc_permission_storage_for_save_photo;
    public static final int bc_setting_cloud_usage_info = R.string.bc_setting_cloud_usage_info;
}
