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

    /**
     * The folder of the device's pictures that the app's photos are saved in: the app's album, by
     * the name that the result page (VideoNavigatorDialog.showSavedToText) and the picker's album
     * list (AlbumViewAdapter.moveSpecialAlbumsToTop) give it.
     */
    public static String getExportFolder() {
        return new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_PICTURES), "Virtual Face Makeover").getPath();
    }
    /** The file name of a photo saved at a time (a date's milliseconds). */
    public static java.text.Format getFileNameFormat() {
        return new java.text.SimpleDateFormat("'YMK_'yyyyMMdd_HHmmss_SSS'.jpg'", java.util.Locale.US);
    }

    /**
     * Whether a saved file's thumbnail is read through its id in the library: the library finds a
     * file by its path up to Android 10; later it is read through the file's own uri.
     */
    public static boolean useMediaStoreId() {
        return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.R;
    }

    // Photos brought into the library.

    /** An exported photo: its id in the library (-1 when it could not be brought in). */
    public static final class Result {
        private final long imageId;

        public Result(long imageId) {
            this.imageId = imageId;
        }

        public long getImageId() {
            return imageId;
        }
    }

    /**
     * Brings a photo into the device's library, on a worker thread: the engine's image imageId
     * written into the file as a JPEG, or (imageId -1) the file as it is. The options and the
     * listener of the engine's encoder are not needed here; the codec code and orientation tell how
     * the image was decoded and lies (the file is written as it is shown).
     */
    public static com.google.common.util.concurrent.ListenableFuture<Result> exportImage(long imageId, java.io.File file,
            com.torletro.youcammakeup.jniproxy.UIImageCodecErrorCode codecCode, Object options,
            com.torletro.youcammakeup.jniproxy.UIImageOrientation orientation, Object listener) {
        com.google.common.util.concurrent.ListenableFutureTask<Result> task = com.google.common.util.concurrent.ListenableFutureTask.create(() -> {
            if (imageId != -1L) {
                com.torletro.youcammakeup.kernelctrl.viewengine.ImageBufferWrapper buffer =
                        com.torletro.youcammakeup.kernelctrl.viewengine.ViewEngine.getInstance().getImageBuffer(imageId, 1.0, null);
                if (buffer == null) {
                    return new Result(-1L);
                }
                try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
                    buffer.toBitmap().compress(android.graphics.Bitmap.CompressFormat.JPEG, 95, out);
                }
            }
            android.content.ContentResolver resolver = dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals.getAppContext().getContentResolver();
            Long known = app.ui.AlbumRepository.getInstance().getMediaId(android.net.Uri.fromFile(file));
            if (known != null) {
                return new Result(known);
            }
            android.content.ContentValues values = new android.content.ContentValues();
            values.put(android.provider.MediaStore.MediaColumns.DATA, file.getPath());
            values.put(android.provider.MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            values.put(android.provider.MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            android.net.Uri uri = resolver.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            return new Result(uri == null ? -1L : android.content.ContentUris.parseId(uri));
        });
        java.util.concurrent.ExecutorService executor = java.util.concurrent.Executors.newSingleThreadExecutor();
        executor.execute(task);
        executor.shutdown();
        return task;
    }

    /** Deletes the file and takes it out of the library. */
    public static void deleteFile(android.content.ContentResolver resolver, java.io.File file) {
        resolver.delete(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                android.provider.MediaStore.MediaColumns.DATA + "=?", new String[]{file.getPath()});
        file.delete();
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

    // The captures of the consultation.

    /** How a photo is saved: its format and quality. */
    public static final class ExportConfig {
        public static final ExportConfig DEFAULT = new ExportConfig(android.graphics.Bitmap.CompressFormat.JPEG, 95);

        public final android.graphics.Bitmap.CompressFormat format;
        public final int quality;

        public ExportConfig(android.graphics.Bitmap.CompressFormat format, int quality) {
            this.format = format;
            this.quality = quality;
        }
    }

    /** A photo saved: its file and its id in the library (-1 when it could not be brought in). */
    public static final class SaveResult {
        public final java.io.File file;
        public final long imageId;

        SaveResult(java.io.File file, long imageId) {
            this.file = file;
            this.imageId = imageId;
        }
    }

    /** Saves the photo into the app's folder of the library, as the config says, on a worker thread. */
    public static com.google.common.util.concurrent.ListenableFuture<SaveResult> saveImage(android.graphics.Bitmap bitmap, ExportConfig config) {
        com.google.common.util.concurrent.SettableFuture<SaveResult> result = com.google.common.util.concurrent.SettableFuture.create();
        java.util.concurrent.ExecutorService executor = java.util.concurrent.Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            try {
                java.io.File folder = new java.io.File(getExportFolder());
                if (!folder.isDirectory() && !folder.mkdirs()) {
                    throw new java.io.IOException("no folder " + folder);
                }
                java.io.File file = new java.io.File(folder, getFileNameFormat().format(new java.util.Date()));
                try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
                    bitmap.compress(config.format, config.quality, out);
                }
                result.set(new SaveResult(file, exportImage(-1L, file, null, null, null, null).get().getImageId()));
            } catch (Throwable t) {
                result.setException(t);
            }
        });
        executor.shutdown();
        return result;
    }
}
