/*
 * Tests for the rules a screen gets from its base classes, using CameraActivity as the host
 * screen. Busy indicator handles are counted: the indicator stays visible and back is ignored
 * until every handle is closed, and a timed indicator hides itself. The click guard passes one of
 * two quick clicks, passes again after 600 ms, and passes none once the screen is finishing.
 * runWhenResumed queues work while paused and runs it at once while resumed. GuardedActivity
 * checks that the termination guard replaces the thread's uncaught handler, runs its action once
 * and still forwards every crash to the earlier handler. Finishing the screen disarms the guard,
 * but pausing it does not.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.core.CloseableHolder;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/** The rules that every screen inherits: the busy indicator, back, click guard and the termination guard. */
@RunWith(RobolectricTestRunner.class)
public class BaseScreenTest {

    /** A screen with the termination guard. */
    public static class GuardedActivity extends ExceptionHandlerActivity {
    }

    @Test
    public void backIsHeldWhileTheScreenIsBusy() {
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // Each holder counts separately; the indicator stays up until both of these are closed.
        CloseableHolder first = activity.showBusyIndicator(0L, R.string.screens_retry);
        CloseableHolder second = activity.acquireBusyHandle();
        View indicator = activity.findViewById(R.id.busy_indicator);
        assertEquals(View.VISIBLE, indicator.getVisibility());

        // Back is ignored while any busy holder is open.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        first.close();
        assertEquals("still open while one holder is", View.VISIBLE, indicator.getVisibility());
        second.close();
        // Closing a holder a second time must not throw, and the indicator ends hidden.
        second.close();
        assertEquals(View.GONE, indicator.getVisibility());

        // With no holder open, back finishes the screen as usual.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTimedBusyIndicatorClosesByItself() {
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        activity.showBusyIndicator(1000L, 0);
        View indicator = activity.findViewById(R.id.busy_indicator);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        // 1001 ms of looper time, just past the 1000 ms given to the indicator.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
        assertEquals(View.GONE, indicator.getVisibility());
    }

    @Test
    public void theClickGuardTakesOneClickOfQuickRepeatsAndNoneWhenFinishing() {
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        AtomicInteger clicks = new AtomicInteger();
        View.OnClickListener guarded = activity.clickGuard().wrap(v -> clicks.incrementAndGet());
        guarded.onClick(null);
        guarded.onClick(null);
        assertEquals(1, clicks.get());
        // Both the wall clock and the looper's uptime move 600 ms, so the guard sees the gap
        // whichever clock it measures.
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        guarded.onClick(null);
        assertEquals(2, clicks.get());
        // Once finishing, a click is dropped even after another 600 ms.
        activity.finish();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        guarded.onClick(null);
        assertEquals(2, clicks.get());
    }

    @Test
    public void resumedTasksWaitForTheScreenToResume() {
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).setup();
        AtomicInteger runs = new AtomicInteger();
        // Paused first, so the task is queued rather than run.
        controller.pause();
        controller.get().runWhenResumed(runs::incrementAndGet);
        assertEquals(0, runs.get());
        controller.resume();
        assertEquals(1, runs.get());
        // While resumed, the task runs at once.
        controller.get().runWhenResumed(runs::incrementAndGet);
        assertEquals(2, runs.get());
    }

    @Test
    public void terminationActionRunsOnceOnACrashAndTheOldHandlerStillHearsIt() {
        // Only create() is run; the guard is expected to be usable from that point.
        GuardedActivity activity = Robolectric.buildActivity(GuardedActivity.class).create().get();
        Thread thread = Thread.currentThread();
        // Restored in finally so later tests keep the thread's original handler.
        Thread.UncaughtExceptionHandler saved = thread.getUncaughtExceptionHandler();
        AtomicInteger previous = new AtomicInteger();
        AtomicInteger actions = new AtomicInteger();
        try {
            // Set before setGuard, which then replaces the thread's handler: the call at 771
            // reaches the guard, and the guard passes the crash on to this counting handler.
            thread.setUncaughtExceptionHandler((t, e) -> previous.incrementAndGet());
            activity.setGuard(() -> {
                actions.incrementAndGet();
                // The action itself throws, yet the previous handler must still hear both crashes
                // and the action must not run a second time.
                throw new IllegalStateException("the action fails too");
            });
            RuntimeException crash = new RuntimeException("crash");
            thread.getUncaughtExceptionHandler().uncaughtException(thread, crash);
            thread.getUncaughtExceptionHandler().uncaughtException(thread, crash);
            assertEquals("the action runs once", 1, actions.get());
            assertEquals("the previous handler hears every crash", 2, previous.get());
        } finally {
            thread.setUncaughtExceptionHandler(saved);
        }
    }

    @Test
    public void finishingDisarmsTheTerminationGuardButAPlainPauseDoesNot() {
        ActivityController<GuardedActivity> controller = Robolectric.buildActivity(GuardedActivity.class).setup();
        Thread thread = Thread.currentThread();
        Thread.UncaughtExceptionHandler saved = thread.getUncaughtExceptionHandler();
        AtomicInteger actions = new AtomicInteger();
        try {
            // A no-op previous handler, so crashes forwarded by the guard have no further effect.
            thread.setUncaughtExceptionHandler((t, e) -> { });
            controller.get().setGuard(actions::incrementAndGet);
            // A pause leaves the guard armed, so this crash runs the action once.
            controller.pause();
            thread.getUncaughtExceptionHandler().uncaughtException(thread, new RuntimeException());
            assertEquals(1, actions.get());

            controller.get().setGuard(actions::incrementAndGet);
            // Finishing disarms the guard set just above, so the next crash leaves the count at 1.
            controller.get().finish();
            thread.getUncaughtExceptionHandler().uncaughtException(thread, new RuntimeException());
            assertEquals(1, actions.get());
        } finally {
            thread.setUncaughtExceptionHandler(saved);
        }
    }
}
