package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.common.base.Optional;
import com.torletro.youcammakeup.jniproxy.UIImageOrientation;
import com.torletro.youcammakeup.kernelctrl.VenusHelper;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.DownloadFolderHelper;
import com.torletro.youcammakeup.kernelctrl.viewengine.ImageBufferWrapper;

import java.util.List;

import context.AppContextProvider;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import graphics.PaintFactory;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

/** The photo work of the aging feature: the photo that is sent for aging, and its skin smoothing. */
public final class AiAgingUtils {

    /** The longest side of the photo that is sent, in pixels. */
    public static final int UPLOAD_MAX_SIDE = 1024;

    private AiAgingUtils() {
    }

    /** A photo that the aging feature can't take; its message tells the user why. */
    public static class AgingUploadException extends Exception {
        public AgingUploadException(String message) {
            super(message);
        }
    }

    /**
     * Makes the photo that is sent for aging, off the main thread: the face that the engine finds,
     * with half its size around it, at most UPLOAD_MAX_SIDE on its longer side, saved as JPEG in the
     * download folder. The result is the file's path; a photo without a face, or one that can't be
     * saved, fails with AgingUploadException.
     */
    public static Single<String> processAgingUploadPhoto(final Bitmap bitmap) {
        return Single.fromCallable(() -> {
            Bitmap face = cropFace(bitmap);
            String path = DownloadFolderHelper.getFolderPath() + "/" + System.nanoTime() + "_aging_upload.jpg";
            if (!PaintFactory.saveBitmap(face, Bitmap.CompressFormat.JPEG, path)) {
                throw new AgingUploadException(AppContextProvider.getContext().getString(R.string.aging_photo_not_saved));
            }
            return path;
        }).subscribeOn(Schedulers.io());
    }

    static Bitmap cropFace(Bitmap bitmap) throws AgingUploadException {
        List<VenusHelper.DetectedFace> faces = VenusHelper.getFaceDetector()
                .detectFaces(new ImageBufferWrapper(bitmap), UIImageOrientation.ImageRotate0);
        Optional<Rect> faceRect = faces.isEmpty() ? Optional.<Rect>absent() : faces.get(0).faceRect();
        if (!faceRect.isPresent()) {
            throw new AgingUploadException(AppContextProvider.getContext().getString(R.string.aging_no_face));
        }
        Rect rect = faceRect.get();
        int marginX = rect.width() / 2;
        int marginY = rect.height() / 2;
        Rect crop = new Rect(Math.max(0, rect.left - marginX), Math.max(0, rect.top - marginY),
                Math.min(bitmap.getWidth(), rect.right + marginX), Math.min(bitmap.getHeight(), rect.bottom + marginY));
        Bitmap face = Bitmap.createBitmap(bitmap, crop.left, crop.top, crop.width(), crop.height());
        int longSide = Math.max(face.getWidth(), face.getHeight());
        if (longSide > UPLOAD_MAX_SIDE) {
            float scale = (float) UPLOAD_MAX_SIDE / longSide;
            face = Bitmap.createScaledBitmap(face, Math.max(1, Math.round(face.getWidth() * scale)),
                    Math.max(1, Math.round(face.getHeight() * scale)), true);
        }
        return face;
    }

    /** The photo with the engine's skin smoothing drawn on it. */
    public static ImageBufferWrapper skinSmooth(Bitmap bitmap) {
        ImageBufferWrapper image = new ImageBufferWrapper(bitmap);
        VenusHelper.getInstance().applySkinSmooth(image);
        return image;
    }
}
