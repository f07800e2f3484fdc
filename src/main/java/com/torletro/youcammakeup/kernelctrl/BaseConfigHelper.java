package com.torletro.youcammakeup.kernelctrl;

import java.io.File;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/**
 * The folders that the test and debug tools write to: under the app's own external files folder
 * (its internal files folder when there is no external one), so that they can be pulled from the
 * device.
 */
public class BaseConfigHelper {
    /** The folder that the tools' files go under. */
    public static final String rootFolder = rootFolder();

    /** Where the test settings export preferences and data. */
    public static final String EXPORT_DIR = rootFolder + File.separator + "export";

    /** Where debug files (ids, logs) are written. */
    public static final String debugDir = rootFolder + File.separator + "debug";

    private static String rootFolder() {
        File external = Globals.getAppContext().getExternalFilesDir(null);
        File folder = external != null ? external : Globals.getAppContext().getFilesDir();
        return folder.getAbsolutePath();
    }
}
