package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyelashes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.pf.ymk.model.BeautyMode;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.Value;
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;

import org.json.JSONObject;

import app.ui.DatabaseAccess;
import subscription.SubscribeDialog;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.EditViewActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.EditViewActivityTest;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuDao;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.librarypicker.MediaStoreRule;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.EditorColourPanelsTest;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The editor's eyelash panel, opened from the feature menu: its two tabs, false lashes and mascara. */
@RunWith(RobolectricTestRunner.class)
public class EyelashesPanelTest {
    @Rule
    public final MediaStoreRule photoLibrary = new MediaStoreRule();

    @After
    public void close() {
        DatabaseAccess.clearData2();
    }

    /** A downloaded eyelash SKU of the sub type, with its stored record. */
    private static void sku(String guid, String subType, int color) throws Exception {
        EditorColourPanelsTest.sku(BeautyMode.EYE_LASHES, guid, color);
        SkuDao.insert(DatabaseAccess.getWritableDatabase2(), SkuMetadata.builder(guid).setName(guid).setFeatureType("eye_lashes")
                .setSubType(subType).build(), Value.getLanguage(), new JSONObject().put("guid", guid), "NEW");
    }

    /** Taps the product row of the tab's strip, once the strip shows it. */
    private static void choose(EyelashesPanel panel, int containerId) throws Exception {
        RecyclerView list = panel.getView().findViewById(containerId).findViewById(R.id.itemGridView);
        MediaStoreRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2
                && list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
    }

    /** The photo's eyelash setting, once it names the SKU. */
    private static MakeupState.BeautyModeSettings kept(String guid) throws Exception {
        MediaStoreRule.waitFor(() -> {
            MakeupState.BeautyModeSettings settings = StatusManager.getInstance().getSessionManager(7).getCurrentState().getMakeupState().getEyelashSettings();
            return settings != null && guid.equals(settings.getPaletteGuid());
        });
        return StatusManager.getInstance().getSessionManager(7).getCurrentState().getMakeupState().getEyelashSettings();
    }

    private EyelashesPanel open() throws Exception {
        sku("sku-lash-long", "eyelashes", 0xFF101010);
        sku("sku-mascara-black", "mascara", 0xFF000000);
        EditViewActivity editor = EditViewActivityTest.openPhoto(photoLibrary);
        EditViewActivityTest.tapMenuEntry(editor, R.string.feature_name_eye_lash);
        return (EyelashesPanel) editor.getCurrentPanel();
    }

    /** Job: the false lashes tab lists the lash products alone, and the one chosen is kept as the photo's eyelash setting. */
    @Test
    public void falseLashes() throws Exception {
        EyelashesPanel panel = open();
        choose(panel, R.id.eyelashContainer);

        MakeupState.BeautyModeSettings lashes = kept("sku-lash-long");
        assertEquals("pattern-sku-lash-long", lashes.getPatternGuid());
        assertEquals(0xFF101010, lashes.getColors().get(0).getColor());
    }

    /** Job: the lash chosen is kept with its own product, so the panel's colour picker offers its colours. */
    @Test
    public void chosenLashKeepsItsProduct() throws Exception {
        EyelashesPanel panel = open();
        choose(panel, R.id.eyelashContainer);

        assertEquals("sku-lash-long", kept("sku-lash-long").getSkuMetadata().getGuid());
        assertFalse(panel.isCustomSku());
    }

    /** Reopening the panel (after another feature's) takes the photo's lash back and keeps it as its eyelash setting. */
    @Test
    public void reopenKeepsTheLash() throws Exception {
        EyelashesPanel panel = open();
        choose(panel, R.id.eyelashContainer);
        kept("sku-lash-long");
        EditViewActivity editor = (EditViewActivity) panel.getActivity();
        EditViewActivityTest.tapMenuEntry(editor, R.string.feature_name_blush);
        EditViewActivityTest.tapMenuEntry(editor, R.string.feature_name_eye_lash);

        // the reopened panel's lash strip shows the lash, and still does once its opening has run out
        RecyclerView list = editor.getCurrentPanel().getView().findViewById(R.id.eyelashContainer).findViewById(R.id.itemGridView);
        MediaStoreRule.waitFor(() -> list.getAdapter() instanceof EyelashesPaletteAdapter
                && ((EyelashesPaletteAdapter) list.getAdapter()).getSelectedPosition() == 1);
        for (int i = 0; i < 100; i++) {
            MediaStoreRule.waitFor(() -> true);
            Thread.sleep(10);
        }
        assertEquals(1, ((EyelashesPaletteAdapter) list.getAdapter()).getSelectedPosition());
        assertEquals("pattern-sku-lash-long", kept("sku-lash-long").getPatternGuid());
    }

    /** Reopening the panel after a mascara was chosen selects the mascara tab and its row again. */
    @Test
    public void reopenKeepsTheMascara() throws Exception {
        EyelashesPanel panel = open();
        RecyclerView first = panel.getView().findViewById(R.id.mascaraContainer).findViewById(R.id.itemGridView);
        MediaStoreRule.waitFor(() -> first.getAdapter() != null && first.getAdapter().getItemCount() == 2);
        RecyclerView.Adapter<?> before = first.getAdapter();
        panel.getView().findViewById(R.id.room_tab_mascara).performClick();
        MediaStoreRule.waitFor(() -> first.getAdapter() != before);
        choose(panel, R.id.mascaraContainer);
        kept("sku-mascara-black");
        EditViewActivity editor = (EditViewActivity) panel.getActivity();
        EditViewActivityTest.tapMenuEntry(editor, R.string.feature_name_blush);
        EditViewActivityTest.tapMenuEntry(editor, R.string.feature_name_eye_lash);

        EyelashesPanel reopened = (EyelashesPanel) editor.getCurrentPanel();
        RecyclerView list = reopened.getView().findViewById(R.id.mascaraContainer).findViewById(R.id.itemGridView);
        MediaStoreRule.waitFor(() -> reopened.getView().findViewById(R.id.room_tab_mascara).isSelected()
                && list.getAdapter() instanceof MascaraPaletteAdapter && ((MascaraPaletteAdapter) list.getAdapter()).getSelectedPosition() == 1);
        assertEquals(0xFF000000, kept("sku-mascara-black").getColors().get(0).getColor());
    }

    /** Job: the mascara tab, opened once the panel has listed its products, keeps the chosen mascara, and tapped again (server flags on) it offers premium: billing answers unpaid, so the editor's subscribe dialog shows. */
    @Test
    public void mascaraRetapOffersPremium() throws Exception {
        EyelashesPanel panel = open();
        panel.getActivity().getSharedPreferences("feature_flags", Context.MODE_PRIVATE).edit().putBoolean("enabled", true).commit();
        // the tabs take clicks once the panel's first load has listed the products
        RecyclerView list = panel.getView().findViewById(R.id.mascaraContainer).findViewById(R.id.itemGridView);
        MediaStoreRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        RecyclerView.Adapter<?> before = list.getAdapter();
        panel.getView().findViewById(R.id.room_tab_mascara).performClick();
        // the tab loads the mascara unit, and its strip is built anew
        MediaStoreRule.waitFor(() -> list.getAdapter() != before);
        choose(panel, R.id.mascaraContainer);
        assertEquals(0xFF000000, kept("sku-mascara-black").getColors().get(0).getColor());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        MediaStoreRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SubscribeDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
