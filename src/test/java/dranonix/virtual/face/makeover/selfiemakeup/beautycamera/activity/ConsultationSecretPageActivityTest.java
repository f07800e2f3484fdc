package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hidden consultation page: the stored brand and store, and changing the store. */
@RunWith(RobolectricTestRunner.class)
public class ConsultationSecretPageActivityTest {

    @Test
    public void showsTheStoredIdsAndChangingTheStoreStartsTheAppAgainOutOfConsultation() throws Exception {
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.LiveCameraTest.categoriesLoadedWithTheModeOff();
        QuickLaunchPreferenceHelper.Consultation.setEnabled(true, "brand-7", 42L);
        ConsultationSecretPageActivity activity = Robolectric.buildActivity(ConsultationSecretPageActivity.class).setup().get();
        assertEquals("brand-7", ((TextView) activity.findViewById(R.id.consultationBrandID)).getText().toString());
        assertEquals("42", ((TextView) activity.findViewById(R.id.consultationStoreID)).getText().toString());
        assertEquals("All sent", ((TextView) activity.findViewById(R.id.eventsQueueStatus)).getText().toString());

        activity.findViewById(R.id.changeStoreButton).performClick();
        Intent started = null;
        for (int i = 0; i < 3000 && started == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(LauncherActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(QuickLaunchPreferenceHelper.Consultation.isEnabled());
        assertEquals(0L, QuickLaunchPreferenceHelper.ConsultationPrefs.getStoreId());
    }
}
