package app.helpers;

import java.io.File;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/**
 * The masks that cut the person out of a photo (the automatic cutout and the masks brushed from
 * it), each a file under its name in the app's cutout folder.
 */
public enum CutoutFiles {
    INSTANCE;

    /** The cutout folder, made when it is missing. */
    public File getFolder() {
        File folder = new File(Globals.getAppContext().getFilesDir(), "cutout");
        folder.mkdirs();
        return folder;
    }

    /** The mask's file (it may not exist yet). */
    public File getFile(String maskName) {
        return new File(getFolder(), maskName);
    }
}
