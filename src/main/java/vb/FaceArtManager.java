/*
 * The face-art (lip-art) items kept on the device: the premium ones are synced from the content
 * server with the lip-art items (LipArtManager), and a deleted item's download goes with it.
 */
package vb;

import com.pf.common.utility.Log;

import java.io.File;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.MakeupDownloadHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.makeup.MakeupItemMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.types.CategoryType;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo;

public enum FaceArtManager {
    INSTANCE;

    /** Asks the server for the premium items of the type and keeps them (the lip-art sync of its category). */
    public xt.a_2 syncPremium(String typeName) {
        return LipArtManager.INSTANCE.sync(typeName);
    }

    /** The lip-art items downloaded on the device (a folder with content) that the last sync found. */
    public java.util.List<MakeupItemMetadata> getDownloadedItems() {
        final java.util.List<MakeupItemMetadata> downloaded = new java.util.ArrayList<>();
        final File[] folders = MakeupDownloadHelper.getItemFolder(CategoryType.toId(CategoryType.LIP_ART), "").listFiles();
        if (folders != null) {
            for (File folder : folders) {
                final String[] content = folder.list();
                final MakeupItemMetadata item = LipArtManager.INSTANCE.find(folder.getName());
                if (content != null && content.length > 0 && item != null) {
                    downloaded.add(item);
                }
            }
        }
        return downloaded;
    }

    /** Whether the user has bought premium items: a purchase is on record with the store. */
    public boolean hasPurchasedItems() {
        return IAPInfo.getInstance().isPurchased();
    }

    /** Deletes the item's download (its folder of the lip-art category). */
    public void delete(String guid) {
        final File folder = MakeupDownloadHelper.getItemFolder(CategoryType.toId(CategoryType.LIP_ART), guid);
        if (!deleteTree(folder)) {
            Log.w("FaceArtManager", "could not delete " + folder);
        }
    }

    private static boolean deleteTree(File file) {
        final File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        return !file.exists() || file.delete();
    }
}
