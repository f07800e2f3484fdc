/*
 * Constructing the object is its only effect: it shows a toast with the storage-full string when
 * cloud album backup is enabled and CloudAlbumService reports full storage, and otherwise does
 * nothing.
 */
package app.helpers;

import com.torletro.beautycircle.service.CloudAlbumService;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

import app.context.AppContextProvider;

public class CloudAlbumStorageWarning {
    public CloudAlbumStorageWarning() {
        if (CloudAlbumService.isBackupEnabled()) {
            if (CloudAlbumService.isStorageFull()) {
                ToastLogger.getInstance().newBuilder().setText(AppContextProvider.getContext().getResources().getText(R.string.cloud_album_back_up_storage_full)).show();
            }
        }
    }

}
