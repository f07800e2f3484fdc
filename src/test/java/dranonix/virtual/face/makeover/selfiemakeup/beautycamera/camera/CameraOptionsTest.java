/*
 * Robolectric tests of the live camera's more-option choices and of the recording pulse. Each test
 * builds an Activity, a CameraCtrl on it and a MoreOptionListener over that controller, then calls
 * the listener's apply or change methods. It reads the result back through the controller's
 * session, its effect engine or its panel controller. The pulse test checks that RecordingPulse's
 * animator set restarts itself when it ends, is replaced by a second start and is released on
 * stop.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.pf.ymk.model.BeautyMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

/** The live camera's more-option choices and the recording pulse. */
@RunWith(RobolectricTestRunner.class)
public class CameraOptionsTest {

    /**
     * JUnit makes a new instance of the class for each test, so every test gets a fresh activity
     * and controller.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final CameraCtrl cameraCtrl = new CameraCtrl(activity);
    private final MoreOptionListener listener = new MoreOptionListener(cameraCtrl);

    @Test
    public void faceReshapeAndEyeSizeReachTheEffectEngine() throws Exception {
        listener.applyFaceReshape(40);
        listener.applyEyeSize(-20);
        // The test waits up to five seconds for an empty task on the effect executor, so that the
        // effect work from the two calls has its turn first. Idling the looper then runs what that
        // work posted to the main thread.
        CameraCtrl.getEffectExecutor(cameraCtrl).submit(() -> null).get(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(40, cameraCtrl.getSession().getEffectEngine().getAppliedEffects().get(BeautyMode.FACE_RESHAPE).getValue());
        assertEquals(-20, cameraCtrl.getSession().getEffectEngine().getAppliedEffects().get(BeautyMode.EYE_SIZE).getValue());
    }

    @Test
    public void timerSecondsChangeOnlyWithTheEnvironmentButTheDisplayAlwaysFollows() {
        // With the flag true, both the seconds and the enabled state reach the displayed timer.
        listener.onTimerChanged(CameraMoreOptionDialog.TimerStatus.TEN_SECONDS, true);
        CameraCtrl.TimerState shown = CameraCtrl.getPanelController(cameraCtrl).getDisplayedTimer();
        assertTrue(shown.enabled);
        assertEquals(10, shown.seconds);

        // With the flag false, the seconds stay at 10 rather than changing to 3.
        listener.onTimerChanged(CameraMoreOptionDialog.TimerStatus.THREE_SECONDS, false);
        assertEquals(10, CameraCtrl.getPanelController(cameraCtrl).getDisplayedTimer().seconds);

        // Even with the flag false, OFF still disables the displayed timer.
        listener.onTimerChanged(CameraMoreOptionDialog.TimerStatus.OFF, false);
        assertFalse(CameraCtrl.getPanelController(cameraCtrl).getDisplayedTimer().enabled);
    }

    @Test
    public void intensityZeroTurnsTheBeautifierOff() {
        listener.applyIntensity(5);
        assertTrue(cameraCtrl.getSession().getFaceConfig().isEnabled());
        assertEquals(5, cameraCtrl.getSession().getFaceConfig().getIntensity());

        // An intensity of 0 switches the face beautifier off rather than keeping it on at strength
        // 0.
        listener.applyIntensity(0);
        assertFalse(cameraCtrl.getSession().getFaceConfig().isEnabled());
    }

    @Test
    public void recordingPulseLoopsUntilStopped() {
        View preview = new View(activity);
        View overlay = new View(activity);
        // The pulse works through a preview controller built over a preview view and an overlay
        // view.
        RecordingPulse pulse = new RecordingPulse(new CameraCtrl.PreviewController(cameraCtrl, preview, overlay));

        // onStart creates the alpha animator and the animator set and starts the set.
        pulse.onStart();
        assertNotNull(pulse.alphaAnimator);
        assertTrue(pulse.pulseSet.isStarted());

        // One pulse ends: the listener starts the current set again.
        pulse.pulseSet.end();
        assertTrue(pulse.pulseSet.isStarted());

        // A second start replaces both animators.
        android.animation.AnimatorSet first = pulse.pulseSet;
        // The old set is no longer running once onStart has built its replacement.
        pulse.onStart();
        assertNotSame(first, pulse.pulseSet);
        assertFalse(first.isStarted());

        // stopPulse sets both fields to null, so the next onStart builds fresh animators.
        pulse.stopPulse();
        assertNull(pulse.alphaAnimator);
        assertNull(pulse.pulseSet);
    }
}
