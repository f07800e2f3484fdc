/*
 * The folder for temporary files: "temp" under the app's cache folder, made when missing.
 */
package com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities;

import java.io.File;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

public final class TempFolderHelper {
    private TempFolderHelper() {
    }

    public static String getTempFolder() {
        File folder = new File(Globals.getAppContext().getCacheDir(), "temp");
        folder.mkdirs();
        return folder.getAbsolutePath();
    }
}
