package photo;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.LiveMakeupState;
import com.torletro.youcammakeup.kernelctrl.viewengine.ImageBufferWrapper;

import java.io.File;
import java.io.IOException;

import app.ui.AlbumRepository;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.masteraccess.Exporter;
import imaging.ImageSaver;

/** Writes a result photo out as a new photo of the device's library, off the main thread. */
public final class PhotoSaver {

    private PhotoSaver() {
    }

    /**
     * Saves the photo with the look on it, or the original photo when the makeup state has no
     * look applied; the result has the new photo's library id.
     */
    public static ListenableFuture<Exporter.ExportResult> savePhotoWithLook(LiveMakeupState makeupState, Bitmap original, Bitmap withLook) {
        ListenableFutureTask<Exporter.ExportResult> task = ListenableFutureTask.create(() -> {
            Bitmap photo = makeupState != null && makeupState.hasAppliedSettings() ? withLook : original;
            String path = ImageSaver.save(new ImageBufferWrapper(photo), Exporter.getExportFolder());
            if (path.isEmpty()) {
                throw new IOException("the photo could not be written");
            }
            Long id = AlbumRepository.getInstance().getMediaId(Uri.fromFile(new File(path)));
            return new Exporter.ExportResult(id != null ? id : -1L);
        });
        AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
        return task;
    }
}
