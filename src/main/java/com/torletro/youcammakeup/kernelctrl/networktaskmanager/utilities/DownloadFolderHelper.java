package com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities;

import java.io.File;

import context.AppContextProvider;

/** The app's folder for the files that it downloads or makes for a download. */
public final class DownloadFolderHelper {
    private DownloadFolderHelper() {
    }

    /** The folder, made when it is missing. */
    public static String getFolderPath() {
        File folder = new File(AppContextProvider.getContext().getFilesDir(), "download");
        folder.mkdirs();
        return folder.getAbsolutePath();
    }
}
