/*
 * Runs 850 ms after a window's first tap and ends that window, so the next down starts counting
 * from zero.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

public class ResetTapRunnable implements Runnable {

    public final LauncherTestTouchListener touchListener;

    public ResetTapRunnable(LauncherTestTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void run() {
        touchListener.tapInProgress = false;
        touchListener.tapCount = 0;
    }
}
