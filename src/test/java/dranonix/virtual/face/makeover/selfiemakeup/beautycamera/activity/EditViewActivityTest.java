package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.pf.ymk.model.BeautyMode;
import com.torletro.youcammakeup.kernelctrl.panzoomviewer.GLImageView;
import com.torletro.youcammakeup.kernelctrl.status.ImageStateInfo;
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.beauty.gates.SmileSliderPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.librarypicker.MediaStoreRule;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyeshadow.EyeShadowPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.MakeupMenuBottomToolbar;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.makeupmenu.BaseMakeupItem;

/** The photo editor, opened as the library picker opens it for a photo of the device's library. */
@RunWith(RobolectricTestRunner.class)
public class EditViewActivityTest {
    @Rule
    public final MediaStoreRule mediaStore = new MediaStoreRule();

    static final File PHOTO = new File("stubs/contentserver/data/files/samples/face-1.png");

    /** Opens the editor as the picker does for a photo of the library (the permission to read photos granted). */
    static EditViewActivity openPhoto(MediaStoreRule mediaStore) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(EditViewActivity.STORAGE_PERMISSIONS.toArray(new String[0]));
        long id = mediaStore.addFile(7, PHOTO, 1, "Pictures", 100);
        StatusManager.getInstance().setCurrentImageId(id);
        Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), LibraryPickerActivity.EDIT_VIEW_ACTIVITY))
                .putExtra(LibraryPickerActivity.EXTRA_IMAGE_ID, id);
        ActivityController<EditViewActivity> controller = Robolectric.buildActivity(EditViewActivity.class, intent);
        EditViewActivity activity = controller.setup().get();
        MediaStoreRule.waitFor(() -> true);
        return activity;
    }

    /** Job: the editor opens a photo picked from the device's library and shows it with its face. */
    @Test
    public void showsThePickedPhotoWithItsFace() throws Exception {
        EditViewActivity activity = openPhoto(mediaStore);
        assertFalse(activity.isFinishing());
        // the viewer shows the photo as picked, with the one face that the engine finds on it
        GLImageView viewer = activity.getPanZoomViewer();
        Bitmap shown = ((BitmapDrawable) viewer.getDrawable()).getBitmap();
        Bitmap photo = BitmapFactory.decodeFile(PHOTO.getPath());
        assertEquals(photo.getWidth(), shown.getWidth());
        assertEquals(photo.getHeight(), shown.getHeight());
        assertEquals(1, viewer.getInfo().getFaceList().size());
        ImageStateInfo state = StatusManager.getInstance().getImageStateInfo(7);
        assertEquals(1, state.getFaces().size());
        assertEquals(0, state.faceIndex);
    }

    /** Taps the feature menu's entry with that title, as a user does (scrolled into view first). */
    static void tapMenuEntry(EditViewActivity activity, int titleResId) throws Exception {
        RecyclerView menu = activity.findViewById(R.id.makeupMenuList);
        List<?> entries = MakeupMenuBottomToolbar.getMenuEntries(
                (MakeupMenuBottomToolbar) activity.getSupportFragmentManager().findFragmentById(R.id.makeupMenuBottomToolbar));
        int position = 0;
        while (((BaseMakeupItem<?>) entries.get(position)).getTitleResId() != titleResId) {
            position++;
        }
        menu.scrollToPosition(position);
        int target = position;
        MediaStoreRule.waitFor(() -> menu.findViewHolderForAdapterPosition(target) != null);
        menu.findViewHolderForAdapterPosition(target).itemView.performClick();
        MediaStoreRule.waitFor(() -> true);
    }

    /** Job: the feature menu opens the chosen feature's panel in the editor, one at a time. */
    @Test
    public void theFeatureMenuOpensThePanelOfTheTappedFeature() throws Exception {
        EditViewActivity activity = openPhoto(mediaStore);

        tapMenuEntry(activity, R.string.feature_name_eye_shadow);
        assertTrue(activity.getCurrentPanel() instanceof EyeShadowPanel);
        assertEquals(BeautyMode.EYE_SHADOW, StatusManager.getInstance().getCurrentBeautyMode());

        // a skin feature's slider panel replaces it; it has no editing session
        tapMenuEntry(activity, R.string.makeup_menu_smile);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.featurePanelContainer) instanceof SmileSliderPanel);
        assertNull(activity.getCurrentPanel());
    }
}
