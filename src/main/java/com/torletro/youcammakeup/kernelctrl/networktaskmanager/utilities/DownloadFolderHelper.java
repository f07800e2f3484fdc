package com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities;

import java.io.File;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/** Where downloaded content is kept: one folder per download folder id, under the app's files. */
public final class DownloadFolderHelper {
    private DownloadFolderHelper() {
    }

    /** The folder for folderId, created when missing. */
    public static String getDownloadFolder(String folderId) {
        File folder = new File(Globals.getAppContext().getFilesDir(), folderId);
        folder.mkdirs();
        return folder.getAbsolutePath();
    }
}
