/*
 * Checks three camera screens under Robolectric. For the live camera recreated from a saved state,
 * it checks how the launch intent is rebuilt from the last SKU and look stored in Preferences. For
 * the preview camera, it checks that a result from the subscription page destroys the camera only
 * when IAPInfo reports a subscription. For the base camera, it checks that shiftPreview moves the
 * preview layout vertically. The subscription test resets the shared IAPInfo singleton in a
 * finally block so later tests start unsubscribed.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import preference.Preferences;

/** The live and preview cameras' screens. */
@RunWith(RobolectricTestRunner.class)
public class CameraScreensTest {

    @Test
    public void restoredLiveCameraTakesTheLastSkuFromThePreferences() {
        // commit() stores the last SKU and look synchronously, before the activity reads them in
        // its creation.
        Preferences.getPrefs().edit()
                .putString("PREF_SKU_GUID", "sku-1")
                .putString("PREF_LOOK_GUID", "look-1")
                .commit();
        Intent plain = new Intent(RuntimeEnvironment.getApplication(), LiveCameraActivity.class).putExtra("other", 7);
        // Passing a Bundle to setup makes the activity start as if restored from a saved state,
        // which triggers the intent rebuild.
        LiveCameraActivity activity = Robolectric.buildActivity(LiveCameraActivity.class, plain)
                .setup(new Bundle()).get();
        Intent rebuilt = activity.getIntent();
        assertEquals("sku-1", rebuilt.getStringExtra("extra_sku_guid"));
        assertEquals("look-1", rebuilt.getStringExtra("extra_look_guid"));
        assertTrue(rebuilt.getBooleanExtra("LiveCameraMode", false));
        // The rebuilt intent carries only the SKU, look and live-mode extras; the original "other"
        // extra is gone.
        assertFalse("the rebuilt intent drops other extras", rebuilt.hasExtra("other"));

        // The intent already names a SKU, so the stored SKU must not replace it.
        Intent withSku = new Intent(RuntimeEnvironment.getApplication(), LiveCameraActivity.class)
                .putExtra("extra_sku_guid", "mine");
        LiveCameraActivity kept = Robolectric.buildActivity(LiveCameraActivity.class, withSku).setup(new Bundle()).get();
        assertEquals("mine", kept.getIntent().getStringExtra("extra_sku_guid"));
    }

    @Test
    public void previewCameraStartsOverOnlyWhenTheSubscriptionPageLeftTheUserSubscribed() {
        ActivityController<LivePreviewActivity> controller = Robolectric.buildActivity(LivePreviewActivity.class).setup();
        LivePreviewActivity activity = controller.get();
        // Despite its name, this counts ON_DESTROY events; a destroy is how the camera starting
        // over shows up here.
        AtomicInteger creates = new AtomicInteger();
        activity.getLifecycle().addObserver(new androidx.lifecycle.DefaultLifecycleObserver() {
            @Override
            public void onDestroy(androidx.lifecycle.LifecycleOwner owner) {
                creates.incrementAndGet();
            }
        });
        // RESULT_OK from the subscription page does not restart the camera while the user is
        // unsubscribed.
        activity.onActivityResult(CameraActivity.REQUEST_IAP, android.app.Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("unpaid: the camera stays", 0, creates.get());

        IAPInfo.getInstance().setSubscribed(true);
        try {
            // Even RESULT_CANCELED restarts once subscribed, so the decision rests on the
            // subscription state, not on the result code.
            activity.onActivityResult(CameraActivity.REQUEST_IAP, android.app.Activity.RESULT_CANCELED, null);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("subscribed: the camera starts over", 1, creates.get());
        } finally {
            // IAPInfo is a process-wide singleton, so the flag is reset here whether or not the
            // assertion passed.
            IAPInfo.getInstance().setSubscribed(false);
        }
    }

    @Test
    public void shiftPreviewMovesThePreview() {
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // A negative shift moves the preview up by the same number of pixels; -40 becomes a
        // translationY of -40f.
        activity.shiftPreview(-40);
        assertEquals(-40f, activity.findViewById(R.id.camera_layout).getTranslationY(), 0f);
    }
}
