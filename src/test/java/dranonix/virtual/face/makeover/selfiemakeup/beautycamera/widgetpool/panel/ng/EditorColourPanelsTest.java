package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import androidx.recyclerview.widget.RecyclerView;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;
import com.torletro.youcammakeup.kernelctrl.Stylist;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;

import java.util.Arrays;

import app.editing.session.EditingSessionPanel;
import app.ui.DatabaseAccess;
import database.PaletteDao;
import database.PatternDao;
import database.SkuDao;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.EditViewActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.EditViewActivityTest;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.DatabaseOpenHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.librarypicker.MediaStoreRule;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The editor's colour panels, each opened from the editor's feature menu on a photo of the library:
 * a colour chosen goes to the stylist (engine stand-in) and into the photo's makeup state, and the
 * panel shows it. The SKUs are in the local tables as a download leaves them.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorColourPanelsTest {
    @Rule
    public final MediaStoreRule photoLibrary = new MediaStoreRule();

    @After
    public void close() {
        DatabaseAccess.clearData2();
        DatabaseOpenHelper.Holder.INSTANCE.close();
    }

    /** A downloaded SKU of the feature: its item's pattern, and its palette holding the colours. */
    public static void sku(BeautyMode mode, String guid, int... colors) {
        SQLiteDatabase db = DatabaseAccess.getWritableDatabase2();
        SkuDao.insert(db, mode, guid, "item-" + guid, "pattern-" + guid);
        PatternDao.insert(db, mode.name(), "pattern-" + guid, "", true, 0);
        String[] names = new String[colors.length];
        Arrays.fill(names, "");
        PaletteDao.insert(db, mode, guid, YMKPrimitiveData.SourceType.DOWNLOAD, 0, colors, names);
    }

    /** Opens the photo in the editor and the feature's panel from its menu. */
    @SuppressWarnings("unchecked")
    private <T extends EditingSessionPanel> T open(int menuTitle) throws Exception {
        EditViewActivity editor = EditViewActivityTest.openPhoto(photoLibrary);
        EditViewActivityTest.tapMenuEntry(editor, menuTitle);
        return (T) editor.getCurrentPanel();
    }

    /** Taps the row of the panel's list, once the list shows it. */
    private static void tap(EditingSessionPanel panel, int listId, int position) throws Exception {
        RecyclerView list = panel.getView().findViewById(listId);
        MediaStoreRule.waitFor(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The feature's settings in the photo's makeup state, once the panel has stored them. */
    private static MakeupState.BeautyModeSettings stored(BeautyMode mode) throws Exception {
        MediaStoreRule.waitFor(() -> StatusManager.getInstance().getSessionManager(7).getCurrentState().getMakeupState().getSettings(mode) != null);
        return StatusManager.getInstance().getSessionManager(7).getCurrentState().getMakeupState().getSettings(mode);
    }

    /** Job: a one-colour hair dye chosen in the hair dye panel is kept in the photo's state, at the colour slider's intensity. */
    @Test
    public void hairDyeColour() throws Exception {
        sku(BeautyMode.HAIR_DYE, "sku-hair-copper", 0xFFB87333);
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.hairdye.HairDyePanel panel = open(R.string.feature_name_hair_dye);

        tap(panel, R.id.colorGridView, 1);

        MakeupState.BeautyModeSettings settings = stored(BeautyMode.HAIR_DYE);
        assertEquals("sku-hair-copper", settings.getPaletteGuid());
        assertEquals(0xFFB87333, settings.getColors().get(0).getColor());
        assertEquals(panel.colorSeekBar.getProgress(), settings.getColors().get(0).getIntensity());
        assertEquals(1, panel.paletteAdapter.getSelectedPosition());
    }

    /** Job: a contour palette chosen in the face contour panel is kept in the photo's state. */
    @Test
    public void contourPalette() throws Exception {
        sku(BeautyMode.FACE_CONTOUR, "sku-contour-bronze", 0xFF8D5B3E, 0xFFF3D9C4);
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.facecontour.FaceContourPanel panel = open(R.string.feature_name_face_contour);

        tap(panel, R.id.colorGridView, 1);

        MakeupState.BeautyModeSettings settings = stored(BeautyMode.FACE_CONTOUR);
        assertEquals("sku-contour-bronze", settings.getPaletteGuid());
        assertEquals(2, settings.getColors().size());
    }

    /** Job: an eye shadow palette tapped in the panel's browser (its one-colour group) is kept in the photo's state. */
    @Test
    public void eyeShadowPalette() throws Exception {
        sku(BeautyMode.EYE_SHADOW, "sku-eyeshadow-sand", 0xFFD7B899);
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyeshadow.EyeShadowPanel panel = open(R.string.feature_name_eye_shadow);

        tap(panel, R.id.browserRecyclerView, 0);

        MakeupState.BeautyModeSettings settings = stored(BeautyMode.EYE_SHADOW);
        assertEquals("sku-eyeshadow-sand", settings.getPaletteGuid());
        assertEquals(0xFFD7B899, settings.getColors().get(0).getColor());
        assertEquals("sku-eyeshadow-sand", panel.skuUnit.getSelectedPalette().getGuid());
    }

    /** Job: a blush palette chosen in the blush panel is drawn and kept in the photo's state. */
    @Test
    public void blushPalette() throws Exception {
        sku(BeautyMode.BLUSH, "sku-blush-peach", 0xFFF8A98B);
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.blush.BlushPanel panel = open(R.string.feature_name_blush);

        tap(panel, R.id.colorGridView, 1);

        MakeupState.BeautyModeSettings settings = stored(BeautyMode.BLUSH);
        assertEquals("sku-blush-peach", settings.getPaletteGuid());
        assertEquals(0xFFF8A98B, settings.getColors().get(0).getColor());
    }

    /** Job: an eyeliner colour chosen in the eyeliner panel reaches the stylist and is kept in the photo's state. */
    @Test
    public void eyelinerColour() throws Exception {
        sku(BeautyMode.EYE_LINES, "sku-eyeliner-ink", 0xFF202020);
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyeliner.EyelinerPanel panel = open(R.string.feature_name_eye_line);

        tap(panel, R.id.colorGridView, 1);

        MakeupState.BeautyModeSettings settings = stored(BeautyMode.EYE_LINES);
        assertEquals("sku-eyeliner-ink", settings.getPaletteGuid());
        assertEquals(0xFF202020, settings.getColors().get(0).getColor());
        assertEquals("sku-eyeliner-ink", Stylist.getInstance().getSettings().getPaletteGuid());
    }

    /** Job: an eyebrow colour chosen in the eyebrows panel is kept as the photo's eyebrow setting. */
    @Test
    public void eyebrowColour() throws Exception {
        sku(BeautyMode.EYE_BROW, "sku-brow-dark", 0xFF402010);
        EditingSessionPanel panel = open(R.string.feature_name_eye_brow);

        tap(panel, R.id.colorGridView, 1);

        MediaStoreRule.waitFor(() -> {
            MakeupState.EyebrowSetting kept = StatusManager.getInstance().getSessionManager(7).getCurrentState().getMakeupState().getEyebrowSetting();
            return kept != null && "sku-brow-dark".equals(kept.getPaletteGuid());
        });
        MakeupState.EyebrowSetting brow = StatusManager.getInstance().getSessionManager(7).getCurrentState().getMakeupState().getEyebrowSetting();
        assertEquals("pattern-sku-brow-dark", brow.getPatternGuid());
        assertEquals(0xFF402010, brow.getColors().get(0).getColor());
    }

    /** Job: a lipstick colour chosen in the lipstick panel is drawn and kept in the photo's state. */
    @Test
    public void lipstickColour() throws Exception {
        sku(BeautyMode.LIP_STICK, "sku-lipstick-rose", 0xFFE57373);
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.lipstick.LipstickPanel panel = open(R.string.feature_name_lipstick);

        tap(panel, R.id.colorGridView, 1);

        MakeupState.BeautyModeSettings settings = stored(BeautyMode.LIP_STICK);
        assertEquals("sku-lipstick-rose", settings.getPaletteGuid());
        assertEquals(0xFFE57373, settings.getColors().get(0).getColor());
        assertEquals("sku-lipstick-rose", Stylist.getInstance().getSettings().getPaletteGuid());
        assertEquals(1, panel.paletteAdapter.getSelectedPosition());
    }
}
