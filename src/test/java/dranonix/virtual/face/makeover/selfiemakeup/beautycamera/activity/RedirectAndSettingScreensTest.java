/*
 * Covers ActionSelectActivity, which takes a RedirectUrl and an OldIntent and routes a tap to the
 * live camera, the photo library or an NFT redirect. It also covers the AI and barcode camera
 * screens and the consultation settings and country pages. Tests build each screen with
 * Robolectric, tap views by id and read the started intent from the shadow activity. The camera
 * tests grant permissions first, then use waitFor until the screen's camera fragment is in place.
 * The popup test checks the chooser's placement arithmetic from a try-it rectangle passed in the
 * URL.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torletro.beautycircle.utility.AccountManager;
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import aicam.AiCamFragment;
import app.helpers.LocaleHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.CameraPreviewFragment;
import ob.LooksHelper;

/** The redirect chooser, the AI and barcode cameras, and the consultation settings and country pages. */
@RunWith(RobolectricTestRunner.class)
public class RedirectAndSettingScreensTest {

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Grants the camera and external-storage permissions on the shadow application; call it before
     * a camera screen is built.
     */
    private static void grantCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Builds a chooser for the given URL; the OldIntent extra has the action old, so tests can
     * check that it is passed through.
     */
    private static ActionSelectActivity chooser(String redirectUrl) {
        Intent old = new Intent("old");
        return Robolectric.buildActivity(ActionSelectActivity.class,
                new Intent().putExtra("RedirectUrl", redirectUrl).putExtra("OldIntent", old)).setup().get();
    }

    @Test
    public void theChooserSendsALookToTheLiveCameraAndAnEffectToTheLibrary() {
        // For a trylooks URL, the look GUID from its Guid parameter goes both to the live camera's
        // extra and into LooksHelper.
        ActionSelectActivity camera = chooser("ymk://action/trylooks?Guid=look-1");
        camera.findViewById(R.id.itemTakePhoto).performClick();
        Intent started = shadowOf(camera).getNextStartedActivity();
        assertEquals(LiveCameraActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("look-1", started.getStringExtra("extra_look_guid"));
        // The old intent arrives at the camera as a parcelable extra that still has its action.
        assertEquals("old", ((Intent) started.getParcelableExtra("OldIntent")).getAction());
        assertEquals("look-1", LooksHelper.getLookGuid());
        assertTrue(camera.isFinishing());

        // A tryeffect URL sent to the library is kept whole as the started intent's data.
        ActionSelectActivity library = chooser("ymk://action/tryeffect?guid=e");
        library.findViewById(R.id.itemPhotoLibrary).performClick();
        started = shadowOf(library).getNextStartedActivity();
        assertEquals(LibraryPickerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Uri.parse("ymk://action/tryeffect?guid=e"), started.getData());

        // The same effect URL from the take-photo item goes to the live camera, so the tapped
        // item, not the URL, picks the target.
        ActionSelectActivity live = chooser("ymk://action/tryeffect?guid=e");
        live.findViewById(R.id.itemTakePhoto).performClick();
        assertEquals(LiveCameraActivity.class.getName(),
                shadowOf(live).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anNftLookTakesTheModeOfTheButtonAndATapOutsideOnlyCloses() {
        // An NFT look from the library item opens NftRedirectActivity with editMode set to Edit.
        ActionSelectActivity library = chooser("ymk://action/trynftlook?guid=n");
        library.findViewById(R.id.itemPhotoLibrary).performClick();
        Intent started = shadowOf(library).getNextStartedActivity();
        assertEquals(NftRedirectActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Edit", started.getStringExtra("editMode"));

        ActionSelectActivity outside = chooser("ymk://action/trynftlook?guid=n");
        // A tap outside the choices finishes the chooser and queues no started activity.
        outside.findViewById(R.id.itemOutside).performClick();
        assertTrue(outside.isFinishing());
        assertNull(shadowOf(outside).getNextStartedActivity());
    }

    /** Runs the main looper until the condition holds (the sign-in asks the account server first). */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Sleeps 10 ms before each idle, for up to 3000 rounds (about 30 s). If the condition is
        // still false at the end, the assertion fails the test.
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("condition reached", condition.getAsBoolean());
    }

    @Test
    public void theAiCameraSignsInThenShowsItsPreview() throws Exception {
        grantCamera();
        AiCamActivity activity = Robolectric.buildActivity(AiCamActivity.class).setup().get();
        // Waits until the activity has its cameraFragment; by then the account token must be set
        // and the screen still running.
        waitFor(() -> activity.cameraFragment != null);
        assertNotNull(AccountManager.accountToken());
        assertFalse(activity.isFinishing());
        // The fragment in cameraLayout must be an AiCamFragment and the same object the field
        // holds.
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.cameraLayout);
        assertTrue(shown instanceof AiCamFragment);
        assertEquals(shown, activity.cameraFragment);
    }

    @Test
    public void theBarcodeCameraSignsInThenShowsItsPreview() throws Exception {
        grantCamera();
        BarcodeCamActivity activity = Robolectric.buildActivity(BarcodeCamActivity.class).setup().get();
        // The barcode screen has no field to poll, so the wait looks up the fragment in
        // cameraLayout instead.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.cameraLayout) instanceof CameraPreviewFragment);
        assertNotNull(AccountManager.accountToken());
        // refreshCamera is called once the preview is in place, and the screen must still be
        // running afterwards.
        activity.refreshCamera();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theConsultationSettingsApplyTheFirstCountryAndShowIt() {
        // The saved locale is empty before the page opens; once the page opens and the looper
        // idles, en_US is saved.
        assertEquals("", LocaleHelper.getSavedLocale());
        ConsultationSettingActivity activity = Robolectric.buildActivity(ConsultationSettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("en_US", LocaleHelper.getSavedLocale());
        // The label must show the country name that LocaleHelper gives after the save.
        assertEquals(LocaleHelper.getCountryName(), activity.lblCountryName.getText().toString());

        activity.findViewById(R.id.btn_change_country).performClick();
        assertEquals(ConsultationCountryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickingAConsultationCountrySavesItAndRestartsInConsultationMode() {
        ConsultationCountryActivity activity = Robolectric.buildActivity(ConsultationCountryActivity.class).setup().get();
        // The root view of the country list fragment is the ListView itself.
        ListView list = (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.countryListContainer).getView();
        // Scans every item for Japan; japan stays -1 if the item is missing, and a later match
        // would replace an earlier one.
        int japan = -1;
        for (int i = 0; i < list.getCount(); i++) {
            if ("Japan".equals(list.getItemAtPosition(i))) {
                japan = i;
            }
        }
        // Passes the found index as both the position and the id.
        list.performItemClick(list, japan, japan);

        assertEquals("ja_JP", LocaleHelper.getSavedLocale());
        assertTrue(QuickLaunchPreferenceHelper.Consultation.isEnabled());
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // The flag is checked by mask, since other flags may be set with FLAG_ACTIVITY_CLEAR_TASK.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void thePopupSitsAboveTheTryItRectangleOrBelowItWhenThereIsNoRoom() {
        // t2dp in pixels, used as the gap between the popup and the try-it rectangle.
        float gap = RuntimeEnvironment.getApplication().getResources().getDimensionPixelSize(R.dimen.t2dp);
        // The rectangle spans x 100 to 300 and y 900 to 1000, which leaves room above it.
        ActionSelectActivity above = chooser("ymk://action/trylooks?_tryItPositionX=100&_tryItPositionY=900"
                + "&_tryItWidth=200&_tryItHeight=100");
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View popup = above.findViewById(R.id.item_wrap_photo);
        assertTrue(popup.getHeight() > 0);
        // The popup is centered on the rectangle's middle x, 100 + 200/2 = 200; for example, a
        // popup 160 wide sits at x 120.
        assertEquals(200 - popup.getWidth() / 2, (int) popup.getX());
        // Placed above, the popup's bottom sits one gap over the rectangle's top: y = 900 - height
        // - gap, within half a pixel.
        assertEquals(900 - popup.getHeight() - gap, popup.getY(), 0.5f);

        // With the rectangle's top at y 10 there is no room above, so the popup goes below: y = 10
        // + 100 + gap.
        ActionSelectActivity below = chooser("ymk://action/trylooks?_tryItPositionX=100&_tryItPositionY=10"
                + "&_tryItWidth=200&_tryItHeight=100");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10 + 100 + gap, below.findViewById(R.id.item_wrap_photo).getY(), 0.5f);
    }
}
