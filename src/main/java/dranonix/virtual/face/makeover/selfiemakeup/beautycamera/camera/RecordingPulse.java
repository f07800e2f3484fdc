/*
 * Animates the camera preview while recording. onStart replaces any running animators with a
 * repeating overlay fade and a grow-then-shrink scale pulse on the preview view.
 * CancelAwareListener restarts the pulse each time it ends, and stopPulse cancels both. Both
 * animators are kept in fields so that later starts and stops can reach them.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.video.RecordingCtrl;

public class RecordingPulse implements RecordingCtrl.RecordingListener {

    public final CameraCtrl.PreviewController preview;
    public ObjectAnimator alphaAnimator;
    public AnimatorSet pulseSet;

    public RecordingPulse(CameraCtrl.PreviewController preview) {
        this.preview = preview;
    }

    /**
     * Lets CancelAwareListener restart whichever pulse set is current.
     */
    public static AnimatorSet getPulseSet(RecordingPulse recordingPulse) {
        return recordingPulse.pulseSet;
    }

    @Override
    public void onStart() {
        // Cancels the previous fade so two animators don't drive the overlay alpha at once.
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
            alphaAnimator = null;
        }
        alphaAnimator = ObjectAnimator
                .ofFloat(CameraCtrl.PreviewController.getOverlayView(preview), "alpha", 1, 0, 1)
                .setDuration(2000);
        // A count of -1 repeats forever, and RESTART replays each 2000 ms cycle of 1→0→1 from the
        // start.
        alphaAnimator.setRepeatCount(-1);
        alphaAnimator.setRepeatMode(ObjectAnimator.RESTART);
        alphaAnimator.start();

        // Cancelling the old set marks its listener as cancelled, so the old set won't restart
        // itself.
        if (pulseSet != null) {
            pulseSet.cancel();
            pulseSet = null;
        }

        AnimatorSet set = createPulseSet();

        pulseSet = set;
        pulseSet.start();
    }

    @Override
    public void stopPulse() {
        // Cancellation runs on the activity's UI thread instead of the caller's thread.
        preview.cameraCtrl.activity.runOnUiThread(() -> cancelAnimators());
    }

    private void cancelAnimators() {
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
            alphaAnimator = null;
        }
        if (pulseSet != null) {
            pulseSet.cancel();
            pulseSet = null;
        }
    }

    /**
     * Grow and shrink each last 1000 ms, so one pulse cycle takes 2000 ms, the same as one overlay
     * fade. The method also stores the set in pulseSet before returning it.
     */
    public final AnimatorSet createPulseSet() {
        AnimatorSet grow = new AnimatorSet();
        grow.setDuration(1000);
        grow.playTogether(
                createGrow(CameraCtrl.PreviewController.getPreviewView(preview), "scaleX"),
                createGrow(CameraCtrl.PreviewController.getPreviewView(preview), "scaleY"));

        AnimatorSet shrink = new AnimatorSet();
        shrink.setDuration(1000);
        shrink.playTogether(
                createShrink(CameraCtrl.PreviewController.getPreviewView(preview), "scaleX"),
                createShrink(CameraCtrl.PreviewController.getPreviewView(preview), "scaleY"));

        pulseSet = new AnimatorSet();
        pulseSet.setInterpolator(new LinearInterpolator());

        // Shrink starts only after grow ends, so the scale goes 1→1.08→1→0.93→1 in each cycle.
        pulseSet.play(grow).before(shrink);

        // The listener loops the pulse by restarting it when it ends.
        pulseSet.addListener(new CancelAwareListener(this));
        return pulseSet;
    }

    public final Animator createShrink(View v, String propertyName) {
        return ObjectAnimator.ofFloat(v, propertyName, 1, 0.93f, 1);
    }

    public final Animator createGrow(View v, String propertyName) {
        return ObjectAnimator.ofFloat(v, propertyName, 1, 1.08f, 1);
    }
}
