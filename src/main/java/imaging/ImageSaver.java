package imaging;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.torletro.youcammakeup.kernelctrl.status.StatusManager;
import com.torletro.youcammakeup.kernelctrl.viewengine.ImageBufferWrapper;
import com.torletro.youcammakeup.kernelctrl.viewengine.ViewEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.masteraccess.Exporter;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

/** Writes the edited photo out as a new JPEG file of the device's library. */
public final class ImageSaver {
    /** How a photo is saved: its JPEG quality and the folder it goes to. */
    public static final class Options {
        public final int quality;
        public final String folder;

        public Options(int quality, String folder) {
            this.quality = quality;
            this.folder = folder;
        }
    }

    private ImageSaver() {
    }

    /** Full quality, into the app's photo folder. */
    public static Options defaultOptions() {
        return new Options(95, Exporter.getExportFolder());
    }

    /**
     * Saves the buffer as a new file in the folder and lists it in the library; the path of the
     * file, or "" when it could not be written.
     */
    public static String save(ImageBufferWrapper buffer, String folder) {
        try {
            return save(buffer.toBitmap(), new Options(95, folder)).getPath();
        } catch (IOException e) {
            android.util.Log.e("ImageSaver", "save failed", e);
            return "";
        }
    }

    /** Saves the open photo as it is edited now; the single gives the saved bitmap. */
    public static Single<Bitmap> saveImage(Activity activity, Options options) {
        return Single.fromCallable(() -> {
            ImageBufferWrapper buffer = ViewEngine.getInstance()
                    .getImageBuffer(StatusManager.getInstance().getCurrentImageId(), 1.0, null);
            if (buffer == null) {
                throw new IOException("no photo open");
            }
            Bitmap bitmap = buffer.toBitmap();
            save(bitmap, options);
            return bitmap;
        }).subscribeOn(Schedulers.io());
    }

    private static File save(Bitmap bitmap, Options options) throws IOException {
        File folder = new File(options.folder);
        // made by this save or already there (another save may make it meanwhile)
        if (!folder.mkdirs() && !folder.isDirectory()) {
            throw new IOException("no folder " + folder);
        }
        File file = new File(folder, Exporter.getFileNameFormat().format(System.currentTimeMillis()));
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, options.quality, out)) {
                throw new IOException("cannot encode " + file);
            }
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
        Globals.getAppContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }
}
