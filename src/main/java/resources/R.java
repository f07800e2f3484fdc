package resources;

/**
 * The app's resource ids (the generated dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R) under the names the cloud-album detail screen uses.
 */
public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }
        public static final int cloud_album_detail_date = dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.cloud_album_detail_date;
        public static final int cloud_album_detail_delete = dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.cloud_album_detail_delete;
        public static final int cloud_album_detail_edit = dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.cloud_album_detail_edit;
        public static final int cloud_album_detail_items = dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.cloud_album_detail_items;
        public static final int cloud_album_detail_photo = dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.cloud_album_detail_photo;
        public static final int cloud_album_detail_photo_waiting_cursor = dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.cloud_album_detail_photo_waiting_cursor;
        public static final int cloud_album_detail_save = dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.cloud_album_detail_save;
        public static final int cloud_album_photo_outter = dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.cloud_album_photo_outter;
        public static final int cloud_album_thumb_photo = dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.cloud_album_thumb_photo;
        public static final int cloud_album_try_it_button = dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.cloud_album_try_it_button;
        public static final int cloud_album_view = dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.cloud_album_view;
        public static final int content = dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.content;
        public static final int details_more_info = dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.details_more_info;
        public static final int details_purchase = dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.details_purchase;
        public static final int video_download_icon = dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.video_download_icon;
        public static final int video_play_icon = dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.video_play_icon;
    }

    public static final class string {
        private string() {
        }
        public static final int bc_cloud_album_file_not_found = dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.bc_cloud_album_file_not_found;
        public static final int bc_dialog_button_cancel = dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.bc_dialog_button_cancel;
        public static final int bc_dialog_button_delete = dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.bc_dialog_button_delete;
        public static final int bc_dialog_button_ok = dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.bc_dialog_button_ok;
        public static final int bc_permission_storage_for_save_photo = dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.bc_permission_storage_for_save_photo;
        public static final int bc_waiting_text = dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.bc_waiting_text;
        public static final int delete_cloud_album_text = dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.delete_cloud_album_text;
        public static final int delete_cloud_album_video_text = dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.delete_cloud_album_video_text;
        public static final int host_redirect = dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.host_redirect;
    }

    public static final class layout {
        private layout() {
        }
        public static final int bc_activity_cloud_album_detail = dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.layout.bc_activity_cloud_album_detail;
    }
}
