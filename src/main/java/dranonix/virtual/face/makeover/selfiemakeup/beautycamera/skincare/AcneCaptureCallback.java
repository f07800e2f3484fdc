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
 * completes once the camera has added it; a failed capture fails the future. Once it is added the
 * camera's buttons and orientation tracking come back, and the turn arrows show the next side
 * (left after the straight-on capture, right after the second). The third capture starts the
 * analysis behind its animation and the survey; its end opens the result page, or the warning
 * when the analysis failed.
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
        com.google.common.util.concurrent.ListenableFuture<Void> added = ctrl.addCaptureResult(new CaptureResult(photo, Collections.singletonList(face)));
        added.addListener(this::onCaptureAdded, ctrl.uiHandler::post);
        future.setFuture(added);
    }

    private void onCaptureAdded() {
        // the countdown has ended with its capture
        ctrl.shotTimer = null;
        ctrl.takingPhoto.set(false);
        ctrl.orientationListener.enable();
        ctrl.setCameraPreviewEnabled(true);
        if (ctrl.captureResults.size() < 3) {
            ctrl.setTurnArrowsVisible(ctrl.hasTwoCaptures());
            return;
        }
        ctrl.showDetectionAnimation();
        ctrl.showSurvey();
        ctrl.runDetection().subscribe(detected -> {
            ctrl.analysisDone = true;
            ctrl.hideDetectionAnimation();
            if (detected) {
                ctrl.showResultPage();
                ctrl.loadSkinCareProducts();
            } else {
                ctrl.showLiveWarningDialog();
            }
        }, error -> ctrl.showLiveWarningDialog());
    }

    @Override
    public void onError(Throwable error) {
        future.setException(error);
    }
}
