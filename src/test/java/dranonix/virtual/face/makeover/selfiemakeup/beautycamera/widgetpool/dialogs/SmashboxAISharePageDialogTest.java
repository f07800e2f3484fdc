/*
 * Shows the brand share page over a real camera activity and presses its save button. One test
 * checks the photo that lands in the export folder, and the other checks the button state during
 * the save. Both run in native graphics mode, so bitmaps are really encoded and decoded. Each
 * hands its activity controller to the MediaStoreRule and uses MediaStoreRule.waitFor to poll for
 * views and files that appear asynchronously.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.masteraccess.Exporter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.librarypicker.MediaStoreRule;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.skincare.AcneCamActivity;

/** The brand AI share page, built through its Builder over a camera screen (its caller is not in the code). */
@RunWith(RobolectricTestRunner.class)
public class SmashboxAISharePageDialogTest {
    /**
     * JUnit needs a rule field to be public.
     */
    @Rule
    public final MediaStoreRule mediaStore = new MediaStoreRule();

    /** Job: the page's save button writes the photo as a new photo of the library. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void saveWritesThePhotoToTheLibrary() throws Exception {
        ActivityController<AcneCamActivity> controller = Robolectric.buildActivity(AcneCamActivity.class);
        // The controller is given to the rule before the activity is set up.
        mediaStore.closeAfter(controller);
        AcneCamActivity host = controller.setup().get();
        // Width 40 and height 30 differ, so a width of 40 after decoding shows the photo was not
        // rotated.
        Bitmap original = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        original.eraseColor(Color.RED);
        // The same bitmap is passed as both images.
        SmashboxAISharePageDialog page = new SmashboxAISharePageDialog.Builder(host, original, original).build();
        page.show();
        // The save button is looked up only after it exists, since findViewById gives null before
        // the page's layout is in place.
        MediaStoreRule.waitFor(() -> page.findViewById(R.id.savePhotoButton) != null);

        page.findViewById(R.id.savePhotoButton).performClick();
        File folder = new File(Exporter.getExportFolder());
        // The wait needs a file that decodes, not just a listed one, so a file still being written
        // is not read.
        MediaStoreRule.waitFor(() -> folder.list() != null && folder.list().length > 0
                && BitmapFactory.decodeFile(folder.listFiles()[0].getPath()) != null);
        File[] saved = folder.listFiles();
        // One press gives exactly one saved photo.
        assertEquals(1, saved.length);
        assertEquals(40, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
        // Saving leaves the page open.
        assertTrue(page.isShowing());
        page.dismiss();
    }

    /** Job: the save button takes no second press while its save runs, and comes back once the photo is saved. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void saveButtonWaitsForTheSave() throws Exception {
        ActivityController<AcneCamActivity> controller = Robolectric.buildActivity(AcneCamActivity.class);
        mediaStore.closeAfter(controller);
        Bitmap original = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        SmashboxAISharePageDialog page = new SmashboxAISharePageDialog.Builder(controller.setup().get(), original, original).build();
        page.show();
        MediaStoreRule.waitFor(() -> page.findViewById(R.id.savePhotoButton) != null);

        page.findViewById(R.id.savePhotoButton).performClick();
        // The button is disabled straight after the click, on the same thread, before the save has
        // finished.
        assertFalse(page.findViewById(R.id.savePhotoButton).isEnabled());
        // The button comes back enabled once the save completes, and the test waits for that.
        MediaStoreRule.waitFor(() -> page.findViewById(R.id.savePhotoButton).isEnabled());
        page.dismiss();
    }
}
