package com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities;

import java.io.File;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import context.AppContextProvider;

/** Where downloaded content is kept: one folder per download folder id, under the app's files. */
public final class DownloadFolderHelper {
    private DownloadFolderHelper() {
    }

    /** The download folder's path; the folder is not made. */
    public static String getDownloadFolderPath() {
        return new File(AppContextProvider.getContext().getFilesDir(), "download").getAbsolutePath();
    }

    /** The folder for folderId, created when missing. */
    public static String getDownloadFolder(String folderId) {
        File folder = new File(Globals.getAppContext().getFilesDir(), folderId);
        folder.mkdirs();
        return folder.getAbsolutePath();
    }


    /** The folder, made when it is missing. */
    public static String getFolderPath() {
        File folder = new File(AppContextProvider.getContext().getFilesDir(), "download");
        folder.mkdirs();
        return folder.getAbsolutePath();
    }

    /** The folder of one SKU's downloaded files, under the "sku" download folder. */
    public static String getSkuFolderPath(String folderName) {
        return new File(getDownloadFolder("sku"), folderName).getAbsolutePath();
    }

    /** The root of the downloaded content (the download folder), made when it is missing. */
    public static String getRootPath() {
        return getFolderPath();
    }

    /** The download folder's path, made when it is missing. */
    public static String getDownloadFolder() {
        return getFolderPath();
    }

    /** The same as getFolderPath: the root of the downloaded content. */
    public static String getRootFolder() {
        return getFolderPath();
    }

    /** The folder of the acne camera's animation (made when it is unzipped there). */
    public static String getAcneAnimationFolder() {
        return new File(getDownloadFolderPath(), "acne_animation").getAbsolutePath();
    }

    /** A file path in the app's cache that a download is written to before it is used (such as unzipped). */
    public static String getTempFolder() {
        return new File(Globals.getAppContext().getCacheDir(), "download_temp").getAbsolutePath();
    }

    /** The folder of the download folder id (the same as getDownloadFolder), made when it is missing. */
    public static String getFolderPath(String folderId) {
        return getDownloadFolder(folderId);
    }
}
