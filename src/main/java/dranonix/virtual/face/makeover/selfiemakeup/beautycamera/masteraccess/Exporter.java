package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.masteraccess;

/**
 * Writes the app's images out to files.
 */
public final class Exporter {

    private Exporter() {
    }

    /**
     * Tells the media store that the file at the path is gone, so that no gallery lists it any
     * more; a file that the store never listed leaves it unchanged.
     */
    public static void onFileDeleted(String path) {
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals.getAppContext().getContentResolver().delete(
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                android.provider.MediaStore.MediaColumns.DATA + "=?", new String[]{path});
    }

    /** The folder of the device's pictures that the app's photos are saved in. */
    public static String getExportFolder() {
        return new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_PICTURES), "BeautyCam").getPath();
    }

    /** The file name of a photo saved at a time (a date's milliseconds). */
    public static java.text.Format getFileNameFormat() {
        return new java.text.SimpleDateFormat("'YMK_'yyyyMMdd_HHmmss_SSS'.jpg'", java.util.Locale.US);
    }

    /** How an image is written; DEFAULT is a JPEG file. */
    public enum ExportType {
        DEFAULT
    }
}
