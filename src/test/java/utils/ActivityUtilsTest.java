/*
 * Checks that ActivityUtils.of does not keep its activity reachable: once the activity is finished
 * and destroyed, a weak reference to it must clear after garbage collection runs.
 */
package utils;

import static org.junit.Assert.assertNull;

import android.app.Activity;

import java.lang.ref.WeakReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityUtilsTest {

    /** Job: a screen that a guard was made for (of), once finished and destroyed, is not kept in memory. */
    @Test
    public void aDestroyedActivityIsNotKept() {
        WeakReference<Activity> activity = openGuardedAndClose();
        // Up to twenty collection rounds run, stopping early once the reference clears, since a
        // single System.gc call is only a request.
        for (int i = 0; i < 20 && activity.get() != null; i++) {
            System.gc();
            System.runFinalization();
        }
        assertNull(activity.get());
    }

    /**
     * Kept in its own method so that no local strong reference to the controller or the activity
     * outlives the call.
     */
    private static WeakReference<Activity> openGuardedAndClose() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        ActivityUtils.of(controller.get());
        controller.get().finish();
        controller.pause().stop().destroy();
        return new WeakReference<>(controller.get());
    }
}
