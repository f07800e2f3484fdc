/*
 * Checks that in the aging picker a tap on the zoomed photo starts the aging time-travel screen
 * with a crop path extra. A photo is put into the fake media store and the zoom page is opened on
 * its id. The started activity is then polled through MediaStoreRule.waitFor, which keeps running
 * the main looper, rather than being read once.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.librarypicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ui.ActivityHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.AgingPickerActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.librarypicker.photozoompage.AgingPhotoZoomFragment;

/** The aging picker's zoomed photo: a tap on it picks the photo for the aging result. */
@RunWith(RobolectricTestRunner.class)
public class AgingPhotoZoomTest {
    @Rule
    public final MediaStoreRule mediaStore = new MediaStoreRule();

    @Test
    public void tappingTheZoomedPhotoOpensTheAgingResult() throws Exception {
        // Photo 11 in bucket 1 is the id that showZoomPage opens below.
        mediaStore.addPhoto(11, 1, "Camera", 300);
        AgingPickerActivity activity = Robolectric.buildActivity(AgingPickerActivity.class).setup().get();
        activity.showZoomPage(11);
        // Runs the posted fragment transaction so that findFragmentById can find the zoom page.
        shadowOf(Looper.getMainLooper()).idle();

        AgingPhotoZoomFragment page = (AgingPhotoZoomFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.photo_zoom_container);
        assertEquals(11L, page.getImageId());
        page.requireView().findViewById(R.id.photoZoomImage).performClick();

        // Robolectric's getNextStartedActivity hands out each started intent once, so the first
        // intent seen is kept here and later polls cannot lose it.
        AtomicReference<Intent> started = new AtomicReference<>();
        MediaStoreRule.waitFor(() -> {
            if (started.get() == null) {
                started.set(shadowOf(activity).getNextStartedActivity());
            }
            return started.get() != null;
        });
        assertEquals(ActivityHelper.AGING_TIME_TRAVEL_ACTIVITY, started.get().getComponent().getClassName());
        assertTrue(started.get().hasExtra(ActivityHelper.EXTRA_AGING_CROP_PATH));
    }
}
