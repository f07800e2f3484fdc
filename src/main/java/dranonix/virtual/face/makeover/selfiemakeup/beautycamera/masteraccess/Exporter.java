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

    /** The app's pictures folder on the removable card (the second storage volume); null without a card. */
    public static java.io.File getExternalSdCard() {
        java.io.File[] volumes = dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals.getAppContext()
                .getExternalFilesDirs(android.os.Environment.DIRECTORY_PICTURES);
        return volumes.length > 1 ? volumes[1] : null;
    }

    /** The path of getExternalSdCard; null without a card. */
    public static String getSdCardPath() {
        java.io.File card = getExternalSdCard();
        return card != null ? card.getAbsolutePath() : null;
    }

    /** Whether a removable card is there and can be written. */
    public static boolean isSdCardAvailable() {
        java.io.File card = getExternalSdCard();
        return card != null && android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState(card));
    }

    /** The folder that photos are saved to, as the settings page shows it. */
    public static String getDisplayPath() {
        return dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals.saveFolder().getAbsolutePath();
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
    /** A photo written out, by its id in the library. */
    public static final class ExportResult {
        private final long imageId;

        public ExportResult(long imageId) {
            this.imageId = imageId;
        }

        public long getImageId() {
            return imageId;
        }
    }

    /** How an image is written; DEFAULT is a JPEG file. */
    public enum ExportType {
        DEFAULT
    }
}
