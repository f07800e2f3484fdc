package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.skincare;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.common.util.concurrent.SettableFuture;
import com.pf.makeupcam.camera.LiveMakeupCtrl;

import java.util.Collections;

import detect.CaptureResult;

/**
 * Takes one acne camera capture: the photo becomes a capture of the check, with the face where
 * the engine finds it (the stand-in finds one face in the middle of the photo), and the future
 * completes once the camera has added it; a failed capture fails the future.
 */
public final class AcneCaptureCallback implements LiveMakeupCtrl.CaptureCallback {
    private final AcneCameraCtrl ctrl;
    private final SettableFuture<Void> future;

    public AcneCaptureCallback(AcneCameraCtrl ctrl, SettableFuture<Void> future) {
        this.ctrl = ctrl;
        this.future = future;
    }

    @Override
    public void onCaptured(LiveMakeupCtrl.CaptureResult result) {
        Bitmap photo = result.bitmap;
        if (photo == null) {
            future.setException(new IllegalStateException("no photo"));
            return;
        }
        int width = photo.getWidth();
        int height = photo.getHeight();
        Rect face = new Rect(width / 4, height / 4, width * 3 / 4, height * 3 / 4);
        future.setFuture(ctrl.addCaptureResult(new CaptureResult(photo, Collections.singletonList(face))));
    }

    @Override
    public void onError(Throwable error) {
        future.setException(error);
    }
}
