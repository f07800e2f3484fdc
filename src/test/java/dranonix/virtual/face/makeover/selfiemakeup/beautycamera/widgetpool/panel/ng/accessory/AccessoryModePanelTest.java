package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.accessory;

import static org.junit.Assert.assertEquals;

import com.pf.ymk.model.BeautyMode;
import com.torletro.youcammakeup.kernelctrl.Stylist;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ui.DatabaseAccess;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.EditViewActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.EditViewActivityTest;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.librarypicker.MediaStoreRule;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.EditorColourPanelsTest;

/** The editor's accessory panel, opened from the makeup menu on a photo of the library. */
@RunWith(RobolectricTestRunner.class)
public class AccessoryModePanelTest {
    @Rule
    public final MediaStoreRule photoLibrary = new MediaStoreRule();

    @After
    public void close() {
        Stylist.getInstance().release();
        DatabaseAccess.clearData2();
    }

    /** Job: an eye wear tapped in its list is tried on: the SKU unit and the panel's makeup state keep it. */
    @Test
    public void eyeWearChosen() throws Exception {
        EditorColourPanelsTest.sku(BeautyMode.EYE_WEAR, "sku-glasses-round", 0xFF202020);
        EditViewActivity editor = EditViewActivityTest.openPhoto(photoLibrary);
        EditViewActivityTest.tapMenuEntry(editor, R.string.makeup_menu_eye_wear);
        AccessoryModePanel panel = (AccessoryModePanel) editor.getCurrentPanel();
        // a user taps once the panel's start is done
        EditorColourPanelsTest.tap(panel, R.id.patternRecyclerView, 1);

        MediaStoreRule.waitFor(() -> panel.getDataEditState().getSettings(BeautyMode.EYE_WEAR) != null
                && "pattern-sku-glasses-round".equals(panel.getDataEditState().getSettings(BeautyMode.EYE_WEAR).getPatternGuid()));
        assertEquals("pattern-sku-glasses-round", panel.skuUnit.getCurrentItem().getKey());
        // the accessory's first colour mask (the pattern's own) is applied and kept with it
        assertEquals("pattern-sku-glasses-round", panel.getDataEditState().getSettings(BeautyMode.EYE_WEAR).getPaletteGuid());
    }
}
