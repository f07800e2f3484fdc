/*
 * Checks GoogleApiUtils on a Robolectric device without Google Play services: both availability
 * checks report false, no dialog appears, and the advertising id is null.
 */
package googleapi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Without Google Play services on the device: nothing is available and no id is read. */
@RunWith(RobolectricTestRunner.class)
public class GoogleApiUtilsTest {

    @Test
    public void noPlayServices() {
        // checkPlayServices is given a fully set-up activity, since that activity is where a
        // repair dialog would be shown.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(GoogleApiUtils.isPlayServicesAvailable());
        assertFalse(GoogleApiUtils.checkPlayServices(activity));
        assertNull("only a missing-update error shows the repair dialog", ShadowDialog.getLatestDialog());
        assertNull(GoogleApiUtils.getAdvertisingId());
    }
}
