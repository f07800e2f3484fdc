/*
 * Tests for the aging photo picker, run under Robolectric, with a MediaStoreRule that supplies a
 * fake library photo under id 11. Picking that photo is expected to start the aging result screen
 * asynchronously, with two existing files named in its extras. A second case removes the active
 * network through the ConnectivityManager shadow and expects a dialog and no started screen. It
 * then restores the network and expects the dialog's negative button to retry and start the same
 * screen. A third case calls AiAgingUtils.processAgingUploadPhoto directly to check the size cap
 * on the uploaded photo.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.widget.Button;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import app.ui.ActivityHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.librarypicker.MediaStoreRule;

/** The aging picker: a picked photo becomes the photo sent and its smoothed copy, then the result opens. */
@RunWith(RobolectricTestRunner.class)
public class AgingPickerActivityTest {

    @Rule
    public final MediaStoreRule mediaStore = new MediaStoreRule();

    /**
     * Looked up from the Robolectric application on each call; the tests use its shadow to remove
     * and later restore the active network.
     */
    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Test
    public void aPickedPhotoOpensTheAgingResultWithBothFiles() throws Exception {
        mediaStore.addPhoto(11, 1, "Camera", 300);
        AgingPickerActivity activity = Robolectric.buildActivity(AgingPickerActivity.class).setup().get();
        activity.onLibraryItemSelected(11);

        // getNextStartedActivity removes the intent it returns, so the first one seen is kept in
        // this holder, and later polls don't overwrite it with null; the lambda needs an
        // effectively final holder.
        AtomicReference<Intent> started = new AtomicReference<>();
        MediaStoreRule.waitFor(() -> {
            if (started.get() == null) {
                started.set(shadowOf(activity).getNextStartedActivity());
            }
            return started.get() != null;
        });
        Intent result = started.get();
        assertEquals(ActivityHelper.AGING_TIME_TRAVEL_ACTIVITY, result.getComponent().getClassName());
        File sent = new File(result.getStringExtra(ActivityHelper.EXTRA_AGING_CROP_PATH));
        File smoothed = new File(result.getStringExtra(ActivityHelper.EXTRA_AGING_SKIN_SMOOTH_PATH));
        assertTrue(sent.isFile());
        assertTrue(smoothed.isFile());
        // The uploaded copy is expected to decode 8 pixels wide for the photo added under id 11.
        assertEquals(8, BitmapFactory.decodeFile(sent.getPath()).getWidth());
        // The default passed here is true, so the assertion passes only when the extra is present
        // and explicitly false.
        assertEquals(false, result.getBooleanExtra(ActivityHelper.EXTRA_AGING_FROM_CAMERA, true));
    }

    @Test
    public void withoutNetworkThePickerAsksToRetryAndRetriesTheSamePhoto() throws Exception {
        mediaStore.addPhoto(11, 1, "Camera", 300);
        // Saved before clearing so the same network info can be put back at the retry step.
        android.net.NetworkInfo online = connectivity().getActiveNetworkInfo();
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        AgingPickerActivity activity = Robolectric.buildActivity(AgingPickerActivity.class).setup().get();
        activity.onLibraryItemSelected(11);

        // No wait is needed here: the offline dialog is expected to be showing as soon as the
        // selection call returns.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(connectivity()).setActiveNetworkInfo(online);
        // The retry action sits on the negative button of the androidx AlertDialog.
        Button retry = ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE);
        retry.performClick();
        // peekNextStartedActivity leaves the intent in place, so the getNextStartedActivity call
        // below still finds it.
        MediaStoreRule.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ActivityHelper.AGING_TIME_TRAVEL_ACTIVITY,
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSentPhotoIsTheFaceWithItsMarginAtMost1024OnItsLongerSide() {
        // blockingGet runs the pipeline to its end on the test thread; for a blank 3000 by 2000
        // bitmap the longer side is cut to 1024, and 2000 × 1024 / 3000 = 682.67, which is
        // expected as 683, so the 3:2 shape is kept.
        String path = dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.AiAgingUtils
                .processAgingUploadPhoto(android.graphics.Bitmap.createBitmap(3000, 2000, android.graphics.Bitmap.Config.ARGB_8888))
                .blockingGet();
        android.graphics.Bitmap sent = BitmapFactory.decodeFile(path);
        assertEquals(1024, sent.getWidth());
        assertEquals(683, sent.getHeight());
    }
}
