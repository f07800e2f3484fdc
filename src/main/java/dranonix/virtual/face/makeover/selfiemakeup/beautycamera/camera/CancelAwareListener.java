/*
 * Restarts the RecordingPulse's current pulse set whenever an animation ends, unless it ended by
 * cancellation. The flag is reset on every start, so a restarted set can loop again.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class CancelAwareListener extends AnimatorListenerAdapter {

    public final RecordingPulse pulse;
    public boolean cancelled;

    public CancelAwareListener(RecordingPulse pulse) {
        this.pulse = pulse;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        // Android calls onAnimationEnd after onAnimationCancel, so setting the flag here stops the
        // restart below.
        this.cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Keep looping the pulse until it is cancelled.
        if (!cancelled) {
            // Restarts the set held in RecordingPulse's field, which may not be the animation that
            // just ended.
            RecordingPulse.getPulseSet(pulse).start();
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        this.cancelled = false;
    }
}
