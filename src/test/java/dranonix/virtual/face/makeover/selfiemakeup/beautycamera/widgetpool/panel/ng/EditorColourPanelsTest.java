package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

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
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.librarypicker.MediaStoreRule;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyebrows.EyebrowsPanel;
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

    /** The content server that the home screen's SKU refresh asks, when a test opens the home screen. */
    private contentserver.ContentServer server;

    @After
    public void close() {
        Thread.currentThread().setUncaughtExceptionHandler(null);
        DatabaseAccess.clearData2();
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Opens the home screen as a first use does: its SKU refresh (LauncherFragment2.refreshSkuData,
     * SkuUpdater.query) stores the content server's products and downloads their templates; waits
     * (bounded) until every stored product's palette is, and until no network task has ended for two seconds: each
     * task's end refreshes an open panel (EditingSessionPanel.onNetworkTaskDone), as the downloads' last ends would.
     */
    private void openHome() throws Exception {
        java.util.concurrent.atomic.AtomicLong lastTaskEnd = new java.util.concurrent.atomic.AtomicLong(System.currentTimeMillis());
        io.reactivex.disposables.Disposable taskEnds = com.pf.common.network.NetworkTaskManager.results()
                .subscribe(result -> lastTaskEnd.set(System.currentTimeMillis()));
        // a first use keeps no cloud settings (CloudSettingUtils holds those of an earlier test in memory)
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudSettingUtils.INSTANCE.clearCache();
        server = contentserver.ContentServer.start(new java.io.File("stubs/contentserver/data"));
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("YMKNetworkAPI", android.content.Context.MODE_PRIVATE)
                .edit().putString("SERVER_URL", server.getUrl()).commit();
        photoLibrary.closeAfter(org.robolectric.Robolectric.buildActivity(
                dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LauncherActivity.class).setup());
        for (long end = System.currentTimeMillis() + 240_000; System.currentTimeMillis() < end
                && (!allDownloaded() || System.currentTimeMillis() - lastTaskEnd.get() < 2_000); ) {
            MediaStoreRule.waitFor(() -> true);
            Thread.sleep(50);
        }
        taskEnds.dispose();
    }

    private static boolean allDownloaded() {
        SQLiteDatabase db = DatabaseAccess.getReadableDatabase();
        java.util.Collection<String> guids = dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuDao.queryAllGuids(db);
        for (String guid : guids) {
            if (PaletteDao.queryPalette(db, guid) == null) {
                return false;
            }
        }
        return !guids.isEmpty();
    }

    /**
     * Taps the panel's rows of the server's two products in turn, each kept in the photo's
     * state as the feature's palette, then drags the intensity bar, kept with the second.
     */
    private static void pickTwoAndDrag(EditingSessionPanel panel, int listId, BeautyMode mode, String first, String second)
            throws Exception {
        pickTwoAndDrag(panel, listId, rowOf(panel, listId, first), rowOf(panel, listId, second),
                state -> state.getSettings(mode) == null ? null : state.getSettings(mode).getPaletteGuid(),
                first, second, state -> state.getSettings(mode).getIntensity());
    }

    /** The position of the product's row, once the panel's list holds it. */
    private static int rowOf(EditingSessionPanel panel, int listId, String guid) throws Exception {
        RecyclerView list = panel.getView().findViewById(listId);
        int[] row = {-1};
        MediaStoreRule.waitFor(() -> {
            if (list.getAdapter() instanceof app.editing.BaseLiveAdapter) {
                java.util.List<?> items = ((app.editing.BaseLiveAdapter<?, ?>) list.getAdapter()).getItems();
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i) instanceof app.editing.EditingSessionAdapter.SessionItem
                            && guid.equals(((app.editing.EditingSessionAdapter.SessionItem) items.get(i)).getSkuId())) {
                        row[0] = i;
                    }
                }
            }
            return row[0] >= 0;
        });
        return row[0];
    }

    /** As above for rows firstRow and secondRow, the state keeping what chosen reads and, after the drag, level. */
    private static void pickTwoAndDrag(EditingSessionPanel panel, int listId, int firstRow, int secondRow,
                                       java.util.function.Function<MakeupState, String> chosen, String first, String second,
                                       java.util.function.ToDoubleFunction<MakeupState> level) throws Exception {
        tap(panel, listId, firstRow);
        stored(state -> first.equals(chosen.apply(state)));
        tap(panel, listId, secondRow);
        stored(state -> second.equals(chosen.apply(state)));
        drag(panel, 40);
        stored(state -> second.equals(chosen.apply(state)) && level.applyAsDouble(state) == 40);
    }

    /** The "None" row is described for a screen reader as the feature's own item (SkuBaseAdapter.describeSku): nothing fails. */
    @Test
    public void theNoneRowIsDescribed() throws Exception {
        EditingSessionPanel panel = open(R.string.feature_name_blush);
        RecyclerView list = panel.getView().findViewById(R.id.colorGridView);
        java.util.concurrent.ThreadPoolExecutor queries = (java.util.concurrent.ThreadPoolExecutor) DatabaseAccess.queryExecutor;
        MediaStoreRule.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null
                && queries.getActiveCount() == 0 && queries.getQueue().isEmpty());
        assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("Consumer").isEmpty());
    }

    /**
     * Job: with the server's flags (home fetches the cloud settings, whose feature flags turn the colour picker
     * flag on as they are kept), the lipstick panel offers its picker button, and a red value typed into the colour
     * picker of a content server's lipstick is kept as that lipstick's colour and the panel's makeup state's.
     */
    @Test
    public void aColourTypedIntoTheServersLipstickIsKept() throws Exception {
        openHome();
        // home's cloud settings have come when the user goes on (the flag is the program's own doing)
        MediaStoreRule.waitFor(app.helpers.FeatureFlags.ColorPicker::useColorPicker);
        EditingSessionPanel panel = open(R.string.feature_name_lipstick);
        tap(panel, R.id.colorGridView, 1);
        stored(state -> state.getSettings(BeautyMode.LIP_STICK) != null && "sku-lipstick-rose".equals(state.getSettings(BeautyMode.LIP_STICK).getPaletteGuid()));
        assertEquals(View.VISIBLE, panel.getView().findViewById(R.id.editingColorPickerButton).getVisibility());
        panel.getView().findViewById(R.id.editingColorPickerButton).performClick();
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.ColorPickerAdjusterTest.type(panel.getActivity().findViewById(R.id.cpBasicNumberPickerRedValue), "200");

        MediaStoreRule.waitFor(() -> PaletteDao.queryColors(DatabaseAccess.getReadableDatabase(), "sku-lipstick-rose").get(0).getColor()
                == android.graphics.Color.rgb(200, 0x73, 0x73));
        assertEquals(android.graphics.Color.rgb(200, 0x73, 0x73), panel.getDataEditState().getLipstickSettings().getColors().get(0).getColor());
    }

    /** Job: on first use the blush panel lists the content server's blushes, brought by the home screen's SKU refresh. */
    @Test
    public void theServersBlushes() throws Exception {
        openHome();
        pickTwoAndDrag(open(R.string.feature_name_blush), R.id.colorGridView, BeautyMode.BLUSH, "sku-blush-peach", "sku-blush-rose");
    }

    /** Job: a server's blush picked on a photo goes on at the blush panel's default intensity (35), not at none. */
    @Test
    public void aPickedBlushGoesOnAtItsDefaultIntensity() throws Exception {
        openHome();
        EditingSessionPanel panel = open(R.string.feature_name_blush);
        tap(panel, R.id.colorGridView, rowOf(panel, R.id.colorGridView, "sku-blush-peach"));
        MakeupState.BeautyModeSettings blush = stored(state -> state.getSettings(BeautyMode.BLUSH) != null
                && "sku-blush-peach".equals(state.getSettings(BeautyMode.BLUSH).getPaletteGuid())).getSettings(BeautyMode.BLUSH);
        assertEquals(35, (int) blush.getIntensity());
    }

    /** Job: on first use the lipstick panel lists the content server's lipsticks, brought by the home screen's SKU refresh. */
    @Test
    public void theServersLipsticks() throws Exception {
        openHome();
        pickTwoAndDrag(open(R.string.feature_name_lipstick), R.id.colorGridView, BeautyMode.LIP_STICK, "sku-lipstick-rose",
                "sku-lipstick-velvet");
    }

    /** Job: on first use the eyeliner panel lists the content server's eyeliners, brought by the home screen's SKU refresh. */
    @Test
    public void theServersEyeliners() throws Exception {
        openHome();
        pickTwoAndDrag(open(R.string.feature_name_eye_line), R.id.colorGridView, BeautyMode.EYE_LINES, "sku-liner-brown", "sku-liner-ink");
    }

    /** Job: a lash picked in the eyelashes panel shows the intensity slider, for the user to move (SkuUnit.refresh on refreshIntensityUnit). */
    @Test
    public void aPickedLashShowsItsSlider() throws Exception {
        openHome();
        EditingSessionPanel panel = open(R.string.feature_name_eye_lash);
        tap(panel, R.id.itemGridView, rowOf(panel, R.id.itemGridView, "sku-lash-natural"));
        stored(state -> state.getSettings(BeautyMode.EYE_LASHES) != null && "sku-lash-natural".equals(state.getSettings(BeautyMode.EYE_LASHES).getPaletteGuid()));
        MediaStoreRule.waitFor(() -> panel.getView().findViewById(R.id.defaultSeekBar).isShown());
    }

    /** Job: an eyeliner picked after the panel opened on "None" (whose apply hides the slider) shows the intensity slider again. */
    @Test
    public void aPickedEyelinerShowsItsSlider() throws Exception {
        openHome();
        EditingSessionPanel panel = open(R.string.feature_name_eye_line);
        tap(panel, R.id.colorGridView, rowOf(panel, R.id.colorGridView, "sku-liner-brown"));
        stored(state -> state.getSettings(BeautyMode.EYE_LINES) != null && "sku-liner-brown".equals(state.getSettings(BeautyMode.EYE_LINES).getPaletteGuid()));
        MediaStoreRule.waitFor(() -> panel.getView().findViewById(R.id.defaultSeekBar).isShown());
    }

    /** Job: on first use the eyebrows panel's colour list holds the content server's brows, brought by the home screen's SKU refresh. */
    @Test
    public void theServersBrows() throws Exception {
        openHome();
        EditingSessionPanel panel = open(R.string.feature_name_eye_brow);
        ((ViewGroup) panel.getView().findViewById(R.id.tabContainerView)).getChildAt(0).performClick();
        pickTwoAndDrag(panel, R.id.colorGridView, 1, 2, state -> state.getEyebrowSetting() == null ? null : state.getEyebrowSetting().getPaletteGuid(),
                "sku-brow-dark", "sku-brow-soft", state -> state.getEyebrowSetting().getIntensity());
    }

    /** Job: on first use the eyebrows panel's Style tab lists the shapes that the server's brows offer, with their pictures; a tapped one is kept. */
    @Test
    public void theServersBrowsOfferTheirStyles() throws Exception {
        openHome();
        EyebrowsPanel panel = open(R.string.feature_name_eye_brow);
        ((ViewGroup) panel.getView().findViewById(R.id.tabContainerView)).getChildAt(1).performClick();
        MediaStoreRule.waitFor(() -> panel.patternAdapter != null && panel.patternAdapter.indexOfGuid("pattern-brow-arch") > 0);
        int arch = panel.patternAdapter.indexOfGuid("pattern-brow-arch");
        assertTrue(new java.io.File(panel.patternAdapter.getItem(arch).getThumbnail()).isFile());
        tap(panel, R.id.patternGridView, arch);
        stored(state -> state.getEyebrowSetting() != null && "pattern-brow-arch".equals(state.getEyebrowSetting().getPatternGuid()));
    }

    /** Job: on first use the eyelashes panel lists the content server's lashes (the panel's floating help button is in its layout). */
    @Test
    public void theServersLashes() throws Exception {
        openHome();
        pickTwoAndDrag(open(R.string.feature_name_eye_lash), R.id.itemGridView, BeautyMode.EYE_LASHES, "sku-lash-natural", "sku-lash-volume");
        assertEquals(java.util.Collections.emptyList(), crashes);
    }

    /** Job: on first use the eye shadow panel's browser lists the content server's one-colour palettes; a colour of the chosen one is dragged. */
    @Test
    public void theServersEyeShadows() throws Exception {
        openHome();
        EditingSessionPanel panel = open(R.string.feature_name_eye_shadow);
        tap(panel, R.id.browserRecyclerView, 0);
        stored(state -> state.getSettings(BeautyMode.EYE_SHADOW) != null && "sku-eyeshadow-lilac".equals(state.getSettings(BeautyMode.EYE_SHADOW).getPaletteGuid()));
        tap(panel, R.id.browserRecyclerView, 1);
        stored(state -> "sku-eyeshadow-sand".equals(state.getSettings(BeautyMode.EYE_SHADOW).getPaletteGuid()));
        tapIn(panel, R.id.perfectStyleRecyclerView, 1, R.id.colorChooserCover);
        tapIn(panel, R.id.perfectStyleRecyclerView, 1, R.id.colorChooser1);
        drag(panel, 40);
        stored(state -> state.getSettings(BeautyMode.EYE_SHADOW).getColors().get(0).getIntensity() == 40);
        assertEquals(java.util.Collections.emptyList(), crashes);
    }

    /** Job: a style row's slot takes a colour tapped in the colour list (the server's one-colour eye shadows): marked, and on the photo. */
    @Test
    public void aSlotTakesAColourOfTheList() throws Exception {
        openHome();
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyeshadow.EyeShadowPanel panel =
                open(R.string.feature_name_eye_shadow);
        tap(panel, R.id.browserRecyclerView, 0);
        tapIn(panel, R.id.perfectStyleRecyclerView, 1, R.id.colorChooserCover);
        tapIn(panel, R.id.perfectStyleRecyclerView, 1, R.id.colorChooser1);
        int sand = panel.styles.colorAdapter.positionOfId(0xFFD7B899);
        tap(panel, R.id.colorRecyclerView, sand);
        stored(state -> state.getSettings(BeautyMode.EYE_SHADOW) != null && state.getSettings(BeautyMode.EYE_SHADOW).getColors().get(0).getColor() == 0xFFD7B899);
        assertEquals("sku-eyeshadow-lilac", stored(BeautyMode.EYE_SHADOW).getPaletteGuid());
        assertEquals(sand, panel.styles.colorAdapter.getSelectedPosition());
    }

    /** Job: a look tapped in the looks bar (Smoky eyes) puts on its eye shadow (Dusk), whose style row shows in the panel; two of its slots each take a colour of the list. */
    @Test
    public void twoSlotsOfALooksRowTakeColoursOfTheList() throws Exception {
        openHome();
        EditViewActivity editor = EditViewActivityTest.openPhoto(photoLibrary);
        MediaStoreRule.waitFor(() -> editor.makeupLooksToolbar.containsLook("look-smoky-eyes"));
        EditViewActivityTest.tapLook(editor.makeupLooksToolbar, "look-smoky-eyes");
        assertEquals("sku-eyeshadow-dusk", stored(BeautyMode.EYE_SHADOW).getPaletteGuid());
        EditViewActivityTest.tapMenuEntry(editor, R.string.feature_name_eye_shadow);
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyeshadow.EyeShadowPanel panel =
                (dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyeshadow.EyeShadowPanel) editor.getCurrentPanel();
        tapIn(panel, R.id.perfectStyleRecyclerView, 1, R.id.colorChooserCover);
        int[] slots = {R.id.colorChooser1, R.id.colorChooser2};
        int[] colours = {0xFFBA68C8, 0xFFD7B899};
        for (int slot = 0; slot < 2; slot++) {
            int index = slot;
            tapIn(panel, R.id.perfectStyleRecyclerView, 1, slots[slot]);
            tap(panel, R.id.colorRecyclerView, panel.styles.colorAdapter.positionOfId(colours[slot]));
            stored(state -> state.getSettings(BeautyMode.EYE_SHADOW).getColors().get(index).getColor() == colours[index]);
        }
        assertEquals(0xFFBA68C8, stored(BeautyMode.EYE_SHADOW).getColors().get(0).getColor());
        assertEquals("sku-eyeshadow-dusk", stored(BeautyMode.EYE_SHADOW).getPaletteGuid());
    }

    /** Job: on first use the eye colour panel lists the content server's lenses; each row is described for a screen reader (SkuBaseAdapter.describeSku). */
    @Test
    public void theServersEyeColours() throws Exception {
        openHome();
        pickTwoAndDrag(open(R.string.feature_name_eye_contact), R.id.patternGridView, 1, 2,
                state -> state.getEyeColorSettings() == null ? null : state.getEyeColorSettings().getPaletteGuid(),
                "sku-eyecolor-hazel", "sku-eyecolor-ocean", state -> state.getEyeColorSettings().getColors().get(0).getIntensity());
        assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("Consumer").isEmpty());
    }

    /**
     * A user taps the foundation panel once its start is done: it has stored the photo's foundation, cached the SKU
     * (first-commit FaceFoundationPanel's colour click returns false while skuMetadata is null) and its busy indicator,
     * which takes the screen's touches while the start loads the edit state, has gone.
     */
    private static void startDone(EditingSessionPanel panel) throws Exception {
        stored(state -> state.getFoundationEditState() != null);
        MediaStoreRule.waitFor(() -> ((dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.foundation.FaceFoundationPanel) panel).skuMetadata != null
                && !((EditViewActivity) panel.getActivity()).isBackPressBlocked());
    }

    /** Job: on first use the foundation panel lists the content server's foundations; a picked one shows the slider, whose drag is kept. */
    @Test
    public void theServersFoundations() throws Exception {
        openHome();
        EditingSessionPanel panel = open(R.string.feature_name_skin_tone);
        startDone(panel);
        tap(panel, R.id.colorGridView, rowOf(panel, R.id.colorGridView, "sku-foundation-honey"));
        stored(state -> state.getFoundationEditState() != null && "sku-foundation-honey".equals(state.getFoundationEditState().getSkuGuid()));
        tap(panel, R.id.colorGridView, rowOf(panel, R.id.colorGridView, "sku-foundation-ivory"));
        stored(state -> "sku-foundation-ivory".equals(state.getFoundationEditState().getSkuGuid()));
        assertTrue(panel.getView().findViewById(R.id.defaultSeekBar).isShown());
        // a user drags once the pick's apply is done: its busy indicator takes the screen's touches until then
        MediaStoreRule.waitFor(() -> !((EditViewActivity) panel.getActivity()).isBackPressBlocked());
        drag(panel, 40);
        stored(state -> "sku-foundation-ivory".equals(state.getFoundationEditState().getSkuGuid())
                && state.getFoundationEditState().getIntensity() == 40);
    }

    /**
     * Job: a foundation picked in the foundation panel offers the AI advisor (its AI shade match): the pick tells the
     * panel that the SKU list closed (EditingSessionPanel.onPanelVisibilityChanged, updateAiMetadata), which shows the
     * editor's AI entry; its tap opens the advisor's camera (AiEntryPanel.open). The entry goes with the panel: the
     * contour panel opened next does not offer it.
     */
    @Test
    public void aFoundationOffersTheAiAdvisor() throws Exception {
        openHome();
        EditingSessionPanel panel = open(R.string.feature_name_skin_tone);
        startDone(panel);
        tap(panel, R.id.colorGridView, rowOf(panel, R.id.colorGridView, "sku-foundation-honey"));
        stored(state -> state.getFoundationEditState() != null && "sku-foundation-honey".equals(state.getFoundationEditState().getSkuGuid()));
        EditViewActivity editor = (EditViewActivity) panel.getActivity();
        View entry = ((ViewGroup) editor.findViewById(R.id.smashBoxAIEntryContainer)).getChildAt(0);
        MediaStoreRule.waitFor(() -> entry.isShown());
        entry.performClick();
        assertEquals(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.AiBaCameraActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        EditViewActivityTest.tapMenuEntry(editor, R.string.feature_name_face_contour);
        MediaStoreRule.waitFor(() -> editor.getCurrentPanel() != panel && editor.getCurrentPanel().isResumed());
        assertFalse(entry.isShown());
        assertEquals(java.util.Collections.emptyList(), crashes);
    }

    /** Job: on first use the contour panel lists the content server's contour palettes (the panel's floating help button is in its layout). */
    @Test
    public void theServersContours() throws Exception {
        openHome();
        pickTwoAndDrag(open(R.string.feature_name_face_contour), R.id.colorGridView, 1, 3,
                state -> state.getSettings(BeautyMode.FACE_CONTOUR) == null ? null : state.getSettings(BeautyMode.FACE_CONTOUR).getPaletteGuid(),
                "sku-contour-bronze", "sku-contour-cocoa", state -> state.getSettings(BeautyMode.FACE_CONTOUR).getIntensity());
        assertEquals(java.util.Collections.emptyList(), crashes);
    }

    /** Job: a server's contour picked on a photo goes on at its colours' intensity (the feature's default, 50), not at the slider's 0. */
    @Test
    public void aPickedContourGoesOnAtItsDefaultIntensity() throws Exception {
        openHome();
        tap(open(R.string.feature_name_face_contour), R.id.colorGridView, 1);
        assertEquals(50, (int) stored(state -> state.getSettings(BeautyMode.FACE_CONTOUR) != null
                && "sku-contour-bronze".equals(state.getSettings(BeautyMode.FACE_CONTOUR).getPaletteGuid())).getSettings(BeautyMode.FACE_CONTOUR).getIntensity());
    }

    /**
     * Job: on first use the hair dye panel lists the content server's hair colours, each row showing its colour's texture,
     * downloaded with the SKU; the tapped row is the one marked.
     */
    @Test
    public void theServersHairDyes() throws Exception {
        openHome();
        EditingSessionPanel panel = open(R.string.feature_name_hair_dye);
        pickTwoAndDrag(panel, R.id.colorGridView, BeautyMode.HAIR_DYE, "sku-hair-burgundy", "sku-hair-copper");
        assertTrue(new java.io.File(cache.BitmapCache.getFilePath(YMKPrimitiveData.toColorId(0xFFB87333), "")).isFile());
        RecyclerView list = panel.getView().findViewById(R.id.colorGridView);
        int copper = rowOf(panel, R.id.colorGridView, "sku-hair-copper");
        int burgundy = rowOf(panel, R.id.colorGridView, "sku-hair-burgundy");
        MediaStoreRule.waitFor(() -> list.findViewHolderForAdapterPosition(copper).itemView.isActivated());
        assertFalse(list.findViewHolderForAdapterPosition(burgundy).itemView.isActivated());
    }

    /**
     * Job: on first use the wig panel lists the content server's wigs: each style tapped goes to the
     * stylist, as does the intensity dragged.
     */
    @Test
    public void theServersWigs() throws Exception {
        openHome();
        EditingSessionPanel panel = open(R.string.makeup_menu_wig);
        for (String pattern : new String[] {"pattern-wig", "pattern-wig-long"}) {
            tap(panel, R.id.patternGridView, pattern.endsWith("long") ? 2 : 1);
            MediaStoreRule.waitFor(() -> Stylist.getInstance().getWigParams() != null && pattern.equals(Stylist.getInstance().getWigParams().getPatternGuid()));
        }
        float before = Stylist.getInstance().getWigParams().getIntensity();
        drag(panel, 40);
        MediaStoreRule.waitFor(() -> Stylist.getInstance().getWigParams().getIntensity() != before);
    }

    /** Job: on first use the eye wear panel lists the content server's glasses; each one picked is kept in the panel's makeup state. */
    @Test
    public void theServersEyeWear() throws Exception {
        openHome();
        EditingSessionPanel panel = open(R.string.makeup_menu_eye_wear);
        for (String pattern : new String[] {"pattern-glasses-cat", "pattern-glasses-round"}) {
            tap(panel, R.id.patternRecyclerView, pattern.endsWith("cat") ? 1 : 2);
            MediaStoreRule.waitFor(() -> pattern.equals(panel.getDataEditState().getSettings(BeautyMode.EYE_WEAR).getPatternGuid()));
        }
        assertEquals(java.util.Collections.emptyList(), crashes);
    }

    /** Job: on first use the eye wear and wig panels' rows show their products' pictures, downloaded with each SKU. */
    @Test
    public void theServersEyeWearAndWigsShowTheirPictures() throws Exception {
        openHome();
        EditViewActivity editor = (EditViewActivity) open(R.string.makeup_menu_eye_wear).getActivity();
        showPictures(editor, R.id.patternRecyclerView, R.id.patternThumbnail, 1, 2);
        EditViewActivityTest.tapMenuEntry(editor, R.string.makeup_menu_wig);
        showPictures(editor, R.id.patternGridView, R.id.patternThumbnail, 1, 2);
    }

    /**
     * Job: on first use the eye colour's lens rows, the eyelashes' rows and the contour's product tiles show their
     * products' pictures; the contour lists each product by its name, followed by its colours.
     */
    @Test
    public void theServersLensesLashesAndContoursShowTheirPictures() throws Exception {
        openHome();
        EditViewActivity editor = (EditViewActivity) open(R.string.feature_name_eye_contact).getActivity();
        showPictures(editor, R.id.patternGridView, R.id.patternThumbnail, 1, 2);
        EditViewActivityTest.tapMenuEntry(editor, R.string.feature_name_face_contour);
        RecyclerView list = showPictures(editor, R.id.colorGridView, R.id.panel_beautify_template_button_image, 1, 3);
        String[] names = new String[4];
        for (int row = 1; row <= 4; row++) {
            names[row - 1] = ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.itemName)).getText().toString();
        }
        assertEquals(Arrays.asList("Bronze contour duo", "Bronze", "Cocoa contour duo", "Cocoa"), Arrays.asList(names));
        EditViewActivityTest.tapMenuEntry(editor, R.string.feature_name_eye_lash);
        showPictures(editor, R.id.itemGridView, R.id.panel_beautify_template_button_image, 1, 2, 3);
    }

    /** Job: on first use the eye shadow's style rows and the contour's pattern tiles (the sculpt's too) show their pictures. */
    @Test
    public void theServersEyeShadowStylesAndContourPatternsShowTheirPictures() throws Exception {
        openHome();
        EditingSessionPanel panel = open(R.string.feature_name_eye_shadow);
        EditViewActivity editor = (EditViewActivity) panel.getActivity();
        tap(panel, R.id.browserRecyclerView, 1);
        showPictures(editor, R.id.perfectStyleRecyclerView, R.id.panel_beautify_template_button_image, 1, 2);
        EditViewActivityTest.tapMenuEntry(editor, R.string.feature_name_face_contour);
        tap(editor.getCurrentPanel(), R.id.colorGridView, 1);
        showPictures(editor, R.id.patternGridView, R.id.patternThumbnail, 1, 2, 3);
    }

    /** Waits until the open panel's list shows the rows with their pictures (in the view imageId); the list. */
    private static RecyclerView showPictures(EditViewActivity editor, int listId, int imageId, int... rows) throws Exception {
        for (int position : rows) {
            MediaStoreRule.waitFor(() -> {
                View panel = editor.getCurrentPanel().getView();
                RecyclerView list = panel == null ? null : panel.findViewById(listId);
                RecyclerView.ViewHolder holder = list == null ? null : list.findViewHolderForAdapterPosition(position);
                return holder != null && ((android.widget.ImageView) holder.itemView.findViewById(imageId)).getDrawable() != null;
            });
        }
        return editor.getCurrentPanel().getView().findViewById(listId);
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

    /**
     * With one downloaded SKU of the feature, opens the photo in the editor and the feature's panel
     * from its menu, and taps the row of the panel's list as a user does, once the list shows it.
     */
    @SuppressWarnings("unchecked")
    private <T extends EditingSessionPanel> T choose(int menuTitle, BeautyMode mode, String guid, int listId, int position,
                                                     int... colors) throws Exception {
        sku(mode, guid, colors);
        T panel = open(menuTitle);
        tap(panel, listId, position);
        return panel;
    }

    /** What the main thread threw and nothing caught since the editor opened: on a device, the app's crash. */
    private final java.util.List<Throwable> crashes = new java.util.ArrayList<>();

    /** Opens the photo in the editor and the feature's panel from its menu. */
    @SuppressWarnings("unchecked")
    private <T extends EditingSessionPanel> T open(int menuTitle) throws Exception {
        Thread.currentThread().setUncaughtExceptionHandler((thread, crash) -> crashes.add(crash));
        EditViewActivity editor = EditViewActivityTest.openPhoto(photoLibrary);
        EditViewActivityTest.tapMenuEntry(editor, menuTitle);
        return (T) editor.getCurrentPanel();
    }

    /** Drags the slider to the progress as a user does, and lets go. */
    private static void slide(SeekBar bar, int progress) throws Exception {
        SeekBar.OnSeekBarChangeListener slider = shadowOf(bar).getOnSeekBarChangeListener();
        slider.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        slider.onProgressChanged(bar, progress, true);
        MediaStoreRule.waitFor(() -> true);
        slider.onStopTrackingTouch(bar);
    }

    public static void tap(EditingSessionPanel panel, int listId, int position) throws Exception {
        tapIn(panel, listId, position, 0);
    }

    /** Taps the view of the row (the row itself for 0), once the editor's work is done, the list shows the row and the editor's busy indicator is gone. */
    private static void tapIn(EditingSessionPanel panel, int listId, int position, int viewId) throws Exception {
        RecyclerView list = panel.getView().findViewById(listId);
        list.scrollToPosition(position);
        MediaStoreRule.finishWork();
        MediaStoreRule.waitFor(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(position) != null
                && !((EditViewActivity) panel.getActivity()).isBackPressBlocked());
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (viewId == 0 ? row : row.findViewById(viewId)).performClick();
    }

    /** The photo's makeup state, once it keeps what the panel stored. */
    private static MakeupState stored(java.util.function.Predicate<MakeupState> kept) throws Exception {
        MediaStoreRule.waitFor(() -> kept.test(StatusManager.getInstance().getSessionManager(7).getCurrentState().getMakeupState()));
        return StatusManager.getInstance().getSessionManager(7).getCurrentState().getMakeupState();
    }

    private static MakeupState.BeautyModeSettings stored(BeautyMode mode) throws Exception {
        return stored(state -> state.getSettings(mode) != null).getSettings(mode);
    }

    /** Job: a one-colour hair dye chosen in the hair dye panel is kept in the photo's state, at the colour slider's intensity. */
    @Test
    public void hairDyeColour() throws Exception {
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.hairdye.HairDyePanel panel =
                choose(R.string.feature_name_hair_dye, BeautyMode.HAIR_DYE, "sku-hair-copper", R.id.colorGridView, 1, 0xFFB87333);

        MakeupState.BeautyModeSettings settings = stored(BeautyMode.HAIR_DYE);
        assertEquals("sku-hair-copper", settings.getPaletteGuid());
        assertEquals(0xFFB87333, settings.getColors().get(0).getColor());
        assertEquals(panel.colorSeekBar.getProgress(), settings.getColors().get(0).getIntensity());
        assertEquals(1, panel.paletteAdapter.getCurrentPosition());
    }

    /** Job: a contour palette chosen in the face contour panel is kept in the photo's state. */
    @Test
    public void contourPalette() throws Exception {
        choose(R.string.feature_name_face_contour, BeautyMode.FACE_CONTOUR, "sku-contour-bronze", R.id.colorGridView, 1,
                0xFF8D5B3E, 0xFFF3D9C4);

        MakeupState.BeautyModeSettings settings = stored(BeautyMode.FACE_CONTOUR);
        assertEquals("sku-contour-bronze", settings.getPaletteGuid());
        assertEquals(2, settings.getColors().size());
    }

    /** Job: an eye shadow palette tapped in the panel's browser (its one-colour group) is kept in the photo's state. */
    @Test
    public void eyeShadowPalette() throws Exception {
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyeshadow.EyeShadowPanel panel =
                choose(R.string.feature_name_eye_shadow, BeautyMode.EYE_SHADOW, "sku-eyeshadow-sand", R.id.browserRecyclerView, 0, 0xFFD7B899);

        MakeupState.BeautyModeSettings settings = stored(BeautyMode.EYE_SHADOW);
        assertEquals("sku-eyeshadow-sand", settings.getPaletteGuid());
        assertEquals(0xFFD7B899, settings.getColors().get(0).getColor());
        assertEquals("sku-eyeshadow-sand", panel.skuUnit.getSelectedPalette().getGuid());
    }

    /**
     * Job: in the perfect-style rows of the chosen palette's group, a colour of the selected row
     * gets shimmer, and the palette is kept with that colour shimmering.
     */
    @Test
    public void eyeShadowShimmer() throws Exception {
        EditingSessionPanel panel = choose(R.string.feature_name_eye_shadow, BeautyMode.EYE_SHADOW, "sku-eyeshadow-sand",
                R.id.browserRecyclerView, 0, 0xFFD7B899);
        tapIn(panel, R.id.perfectStyleRecyclerView, 1, R.id.colorChooserCover);
        tapIn(panel, R.id.perfectStyleRecyclerView, 1, R.id.colorChooser1);
        panel.getView().findViewById(R.id.shimmerSwitcher).performClick();

        MakeupState.BeautyModeSettings settings = stored(state -> state.getSettings(BeautyMode.EYE_SHADOW) != null
                && state.getSettings(BeautyMode.EYE_SHADOW).getColors().get(0).isShimmer()).getSettings(BeautyMode.EYE_SHADOW);
        assertEquals("sku-eyeshadow-sand", settings.getPaletteGuid());
        assertEquals(0xFFD7B899, settings.getColors().get(0).getColor());
    }

    /** Job: after the sheet's Close, a tapped group of the strip (three colours) opens the sheet again with its palettes: the server's Dusk. */
    @Test
    public void aGroupTappedAfterCloseOpensTheSheetWithItsPalettes() throws Exception {
        openHome();
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyeshadow.EyeShadowPanel panel =
                open(R.string.feature_name_eye_shadow);
        MediaStoreRule.finishWork();
        panel.getView().findViewById(R.id.browserCloseButton).performClick();
        assertFalse(panel.browser.isShowing());
        tap(panel, R.id.paletteCategoryRecyclerView,
                panel.categories.indexOfCategory(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyeshadow.EyeShadowPanel.PaletteCategory.COLOR_3));
        assertTrue(panel.browser.isShowing());
        assertEquals(0, rowOf(panel, R.id.browserRecyclerView, "sku-eyeshadow-dusk"));
        assertEquals(1, panel.browser.paletteAdapter.getItemCount());
    }

    /** Job: the eye shadow panel opened again (after another feature's) marks the kept palette in the sheet and its row, whose slot keeps the bar's 30. */
    @Test
    public void eyeShadowReopenedMarksTheKeptPaletteAndRow() throws Exception {
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyeshadow.EyeShadowPanel panel =
                choose(R.string.feature_name_eye_shadow, BeautyMode.EYE_SHADOW, "sku-eyeshadow-sand", R.id.browserRecyclerView, 0, 0xFFD7B899);
        tapIn(panel, R.id.perfectStyleRecyclerView, 1, R.id.colorChooserCover);
        tapIn(panel, R.id.perfectStyleRecyclerView, 1, R.id.colorChooser1);
        drag(panel, 30);
        stored(state -> state.getSettings(BeautyMode.EYE_SHADOW).getColors().get(0).getIntensity() == 30);
        EditViewActivity editor = (EditViewActivity) panel.getActivity();
        EditViewActivityTest.tapMenuEntry(editor, R.string.feature_name_lipstick);
        EditViewActivityTest.tapMenuEntry(editor, R.string.feature_name_eye_shadow);

        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyeshadow.EyeShadowPanel reopened =
                (dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyeshadow.EyeShadowPanel) editor.getCurrentPanel();
        MediaStoreRule.waitFor(() -> reopened.browser.paletteAdapter.getSelectedPosition() == 0
                && reopened.styles.stylePaletteAdapter != null && reopened.styles.stylePaletteAdapter.getSelectedPosition() == 1);
        assertEquals(30, reopened.styles.getCurrentState().getCurrentIntensity());
        assertEquals(30, reopened.styles.getSeekBar().getProgress());
    }

    /** Job: the eye shadow palette sheet's More opens the eye shadow store page, as the other panels' store buttons do. */
    @Test
    public void eyeShadowMoreOpensItsStorePage() throws Exception {
        EditingSessionPanel panel = open(R.string.feature_name_eye_shadow);
        MediaStoreRule.finishWork();
        panel.getView().findViewById(R.id.moreButton).performClick();

        android.content.Intent page = shadowOf(panel.getActivity()).getNextStartedActivity();
        assertEquals(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.types.CategoryType.EYE_SHADOWS,
                page.getSerializableExtra("KEY_EXTRA_DOWNLOAD_CATEGORY_TYPE"));
    }

    /** Job: a blush palette chosen in the blush panel is drawn and kept in the photo's state. */
    @Test
    public void blushPalette() throws Exception {
        choose(R.string.feature_name_blush, BeautyMode.BLUSH, "sku-blush-peach", R.id.colorGridView, 1, 0xFFF8A98B);

        MakeupState.BeautyModeSettings settings = stored(BeautyMode.BLUSH);
        assertEquals("sku-blush-peach", settings.getPaletteGuid());
        assertEquals(0xFFF8A98B, settings.getColors().get(0).getColor());
    }

    /** Job: a blush palette chosen leaves the editor free for the next feature (the blush's save asks for its busy session on a worker). */
    @Test
    public void aBlushChosenLeavesTheEditorFree() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, crash) -> crashes.add(crash));
        try {
            EditingSessionPanel panel = choose(R.string.feature_name_blush, BeautyMode.BLUSH, "sku-blush-peach", R.id.colorGridView, 1, 0xFFF8A98B);
            stored(BeautyMode.BLUSH);
            java.util.concurrent.ThreadPoolExecutor queries = (java.util.concurrent.ThreadPoolExecutor) DatabaseAccess.queryExecutor;
            MediaStoreRule.waitFor(() -> queries.getActiveCount() == 0 && queries.getQueue().isEmpty());
            MediaStoreRule.waitFor(() -> !((EditViewActivity) panel.getActivity()).isBackPressBlocked());
            assertEquals(java.util.Collections.emptyList(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /** Job: an eyeliner colour chosen in the eyeliner panel reaches the stylist and is kept in the photo's state. */
    @Test
    public void eyelinerColour() throws Exception {
        choose(R.string.feature_name_eye_line, BeautyMode.EYE_LINES, "sku-eyeliner-ink", R.id.colorGridView, 1, 0xFF202020);

        MakeupState.BeautyModeSettings settings = stored(BeautyMode.EYE_LINES);
        assertEquals("sku-eyeliner-ink", settings.getPaletteGuid());
        assertEquals(0xFF202020, settings.getColors().get(0).getColor());
        assertEquals("sku-eyeliner-ink", Stylist.getInstance().getSettings().getPaletteGuid());
    }

    /** Job: an eyebrow colour chosen in the eyebrows panel is kept as the photo's eyebrow setting. */
    @Test
    public void eyebrowColour() throws Exception {
        sku(BeautyMode.EYE_BROW, "sku-brow-dark", 0xFF402010);
        EyebrowsPanel panel = open(R.string.feature_name_eye_brow);
        // a colour's apply stores the pattern that the panel's start chose with its pattern menu: the user taps once it has
        MediaStoreRule.waitFor(() -> panel.patternAdapter != null && panel.patternAdapter.getSelectedPosition() != -1);
        tap(panel, R.id.colorGridView, 1);

        MakeupState.EyebrowSetting brow = stored(state -> state.getEyebrowSetting() != null
                && "sku-brow-dark".equals(state.getEyebrowSetting().getPaletteGuid())
                && "pattern-sku-brow-dark".equals(state.getEyebrowSetting().getPatternGuid())).getEyebrowSetting();
        assertEquals(0xFF402010, brow.getColors().get(0).getColor());
    }

    /** Job: a brow pattern chosen in the eyebrows panel's pattern list is kept as the photo's eyebrow setting, in 3D as its SKU offers it. */
    @Test
    public void eyebrowPattern() throws Exception {
        sku(BeautyMode.EYE_BROW, "sku-brow-dark", 0xFF402010);
        SQLiteDatabase db = DatabaseAccess.getWritableDatabase2();
        SkuDao.insert(db, BeautyMode.EYE_BROW, "sku-brow-dark", "item-sku-brow-dark", "pattern-brow-arch",
                YMKPrimitiveData.TextureSupportedMode.THREE_D);
        PatternDao.insert(db, BeautyMode.EYE_BROW.name(), "pattern-brow-arch", "", true, 0);
        EyebrowsPanel panel = open(R.string.feature_name_eye_brow);
        tap(panel, R.id.colorGridView, 1);
        stored(state -> state.getEyebrowSetting() != null && "sku-brow-dark".equals(state.getEyebrowSetting().getPaletteGuid()));
        // the pick's apply lists its SKU's patterns: the user goes on once it is done and its busy indicator is gone
        MediaStoreRule.finishWork();
        MediaStoreRule.waitFor(() -> !((EditViewActivity) panel.getActivity()).isBackPressBlocked());
        ((ViewGroup) panel.getView().findViewById(R.id.tabContainerView)).getChildAt(1).performClick();
        tap(panel, R.id.patternGridView, panel.patternAdapter.indexOfGuid("pattern-brow-arch"));

        MakeupState.EyebrowSetting brow = stored(state -> "pattern-brow-arch".equals(state.getEyebrowSetting().getPatternGuid()))
                .getEyebrowSetting();
        assertTrue(brow.isThreeD());
        assertEquals("sku-brow-dark", brow.getPaletteGuid());
    }

    /** Job: the eyebrows panel's PATTERN tab shows its pattern list, and its COLOR tab the colours again. */
    @Test
    public void eyebrowTabs() throws Exception {
        EyebrowsPanel panel = open(R.string.feature_name_eye_brow);
        ViewGroup tabs = panel.getView().findViewById(R.id.tabContainerView);
        ViewFlipper categories = panel.getView().findViewById(R.id.categoryFlipper);

        tabs.getChildAt(1).performClick();
        assertSame(panel.getView().findViewById(R.id.patternGridView), categories.getCurrentView());
        assertEquals(View.VISIBLE, categories.getVisibility());
        assertTrue(tabs.getChildAt(1).isSelected());

        tabs.getChildAt(0).performClick();
        assertSame(panel.getView().findViewById(R.id.colorGridView), categories.getCurrentView());
        assertFalse(tabs.getChildAt(1).isSelected());
    }

    /** Lets the screen's next frames run (its layout); then whether the view shows whole on the window. */
    private static boolean inSight(View view) throws Exception {
        for (int i = 0; i < 5; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        android.graphics.Rect shown = new android.graphics.Rect();
        return view.isShown() && view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight() && shown.height() > 0;
    }

    /**
     * Job: on the phone's screen the eyebrows panel, on each of its tabs, leaves the looks bar's Makeup and the feature
     * menu in sight (its placement bars show on the placement tab alone), and the eyelashes panel too.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theBrowAndLashPanelsLeaveTheLooksBarAndMenuInSight() throws Exception {
        EditingSessionPanel panel = open(R.string.feature_name_eye_brow);
        EditViewActivity editor = (EditViewActivity) panel.getActivity();
        ViewGroup tabs = panel.getView().findViewById(R.id.tabContainerView);
        for (int tab = 1; tab >= 0; tab--) {
            tabs.getChildAt(tab).performClick();
            assertFalse(panel.getView().findViewById(R.id.seek_bar_unit_left_right).isShown());
            assertTrue(inSight(editor.findViewById(R.id.lookMakeupMenuButton)));
            assertTrue(inSight(editor.findViewById(R.id.makeupMenuList)));
        }
        EditViewActivityTest.tapMenuEntry(editor, R.string.feature_name_eye_lash);
        assertTrue(inSight(editor.findViewById(R.id.lookMakeupMenuButton)));
        assertTrue(inSight(editor.findViewById(R.id.makeupMenuList)));
    }

    /**
     * Job: after a brow colour is picked (its product shown over the photo, home's colour picker on), the looks bar's
     * Makeup brings the editor's bars back with the save-look button clear of Undo (the panel keeps its room; the
     * screen's text drawn as ./start draws it).
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theSaveLookButtonCoversNothingAfterTheBrows() throws Exception {
        openHome();
        MediaStoreRule.waitFor(app.helpers.FeatureFlags.ColorPicker::useColorPicker);
        EditingSessionPanel panel = open(R.string.feature_name_eye_brow);
        ((ViewGroup) panel.getView().findViewById(R.id.tabContainerView)).getChildAt(0).performClick();
        tap(panel, R.id.colorGridView, rowOf(panel, R.id.colorGridView, "sku-brow-soft"));
        EditViewActivity editor = (EditViewActivity) panel.getActivity();
        editor.findViewById(R.id.lookMakeupMenuButton).performClick();
        assertTrue(inSight(editor.findViewById(R.id.EditViewUndoBtn)));
        assertApart(editor, R.id.saveCustomLookButton, R.id.EditViewUndoBtn);
    }

    /** Asserts that the two views' shown rects on the screen do not meet. */
    private static void assertApart(EditViewActivity editor, int one, int other) {
        android.graphics.Rect first = new android.graphics.Rect();
        android.graphics.Rect second = new android.graphics.Rect();
        editor.findViewById(one).getGlobalVisibleRect(first);
        editor.findViewById(other).getGlobalVisibleRect(second);
        assertFalse(first + " over " + second, android.graphics.Rect.intersects(first, second));
    }

    /**
     * Job: the eyelashes panel shows its two tabs with their words, the chosen one marked; Mascara shows the server's
     * mascaras in place of the lashes, and Eyelashes brings the lashes back, all of them after one was chosen, that one
     * still marked with its slider.
     */
    @Test
    public void theEyelashTabsSwitchLashesAndMascaras() throws Exception {
        openHome();
        EditingSessionPanel lashPanel = open(R.string.feature_name_eye_lash);
        View panel = lashPanel.getView();
        android.widget.TextView lashTab = panel.findViewById(R.id.room_tab_eyelashes);
        android.widget.TextView mascaraTab = panel.findViewById(R.id.room_tab_mascara);
        RecyclerView lashes = panel.findViewById(R.id.eyelashContainer).findViewById(R.id.itemGridView);
        RecyclerView mascaras = panel.findViewById(R.id.mascaraContainer).findViewById(R.id.itemGridView);
        MediaStoreRule.waitFor(lashTab::isSelected);
        assertEquals("Eyelashes / Mascara", lashTab.getText() + " / " + mascaraTab.getText());
        assertTrue(lashes.isShown());
        assertFalse(mascaras.isShown());
        int lashRow = rowOf(lashPanel, R.id.itemGridView, "sku-lash-natural");
        tap(lashPanel, R.id.itemGridView, lashRow);
        stored(state -> state.getSettings(BeautyMode.EYE_LASHES) != null);
        int lashRows = lashes.getAdapter().getItemCount();

        mascaraTab.performClick();
        MediaStoreRule.waitFor(() -> mascaras.isShown() && mascaras.getAdapter().getItemCount() > 1);
        assertTrue(mascaraTab.isSelected());
        assertFalse(lashTab.isSelected());
        assertFalse(lashes.isShown());

        lashTab.performClick();
        MediaStoreRule.waitFor(lashes::isShown);
        assertFalse(mascaras.isShown());
        assertEquals(lashRows, lashes.getAdapter().getItemCount());
        for (int i = 0; i < 100; i++) { // the tabs' loads run out
            MediaStoreRule.waitFor(() -> true);
            Thread.sleep(10);
        }
        assertEquals(lashRow, ((app.editing.BaseLiveAdapter<?, ?>) lashes.getAdapter()).getSelectedPosition());
        assertTrue(panel.findViewById(R.id.defaultSeekBar).isShown());
    }

    /** Job: after the eyelashes panel's two tabs, the looks bar's Makeup brings the top bar back with its Back and Save. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theTopBarComesBackAfterTheLashes() throws Exception {
        openHome();
        EditingSessionPanel lashes = open(R.string.feature_name_eye_lash);
        View panel = lashes.getView();
        EditViewActivity editor = (EditViewActivity) lashes.getActivity();
        tap(lashes, R.id.itemGridView, 1);
        tap(lashes, R.id.itemGridView, 2);
        drag(lashes, 40);
        panel.findViewById(R.id.room_tab_mascara).performClick();
        MediaStoreRule.waitFor(panel.findViewById(R.id.mascaraContainer).findViewById(R.id.itemGridView)::isShown);
        panel.findViewById(R.id.room_tab_eyelashes).performClick();
        MediaStoreRule.waitFor(panel.findViewById(R.id.eyelashContainer).findViewById(R.id.itemGridView)::isShown);
        editor.findViewById(R.id.lookMakeupMenuButton).performClick();
        assertTrue(inSight(editor.findViewById(R.id.topToolBarBack)));
    }

    /**
     * Job: after the eye shadow's palettes, a style row's colour and the slider, the looks bar's Makeup brings the top
     * bar back with the save-look button clear of its Back (the panel keeps its room, whose palette browser lies over
     * the panel's product and buttons rather than in line).
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theSaveLookButtonLeavesBackAfterTheEyeShadow() throws Exception {
        openHome();
        EditingSessionPanel panel = open(R.string.feature_name_eye_shadow);
        EditViewActivity editor = (EditViewActivity) panel.getActivity();
        tap(panel, R.id.browserRecyclerView, 1);
        tapIn(panel, R.id.perfectStyleRecyclerView, 1, R.id.colorChooserCover);
        drag(panel, 35);
        editor.findViewById(R.id.lookMakeupMenuButton).performClick();
        assertTrue(inSight(editor.findViewById(R.id.topToolBarBack)));
        assertApart(editor, R.id.saveCustomLookButton, R.id.topToolBarBack);
    }

    /** Job: the intensity set on the eyebrows panel's colour slider is kept with the photo's eyebrow colour. */
    @Test
    public void eyebrowIntensity() throws Exception {
        EyebrowsPanel panel = choose(R.string.feature_name_eye_brow, BeautyMode.EYE_BROW, "sku-brow-dark", R.id.colorGridView, 1,
                0xFF402010);
        stored(state -> state.getEyebrowSetting() != null && "sku-brow-dark".equals(state.getEyebrowSetting().getPaletteGuid()));

        slide(panel.intensitySeekBar.seekBar, 25);

        MakeupState.EyebrowSetting brow = stored(state -> state.getEyebrowSetting().getIntensity() == 25).getEyebrowSetting();
        assertEquals(25, brow.getColors().get(0).getIntensity());
    }

    /** Job: a foundation shade chosen in the foundation panel is kept as the photo's foundation. */
    @Test
    public void foundationShade() throws Exception {
        choose(R.string.feature_name_skin_tone, BeautyMode.SKIN_TONER, "sku-foundation-beige", R.id.colorGridView, 1, 0xFFE0C0A0);

        MakeupState.FoundationEditState foundation = stored(state -> state.getFoundationEditState() != null
                && "sku-foundation-beige".equals(state.getFoundationEditState().getSkuGuid())).getFoundationEditState();
        assertEquals(0xFFE0C0A0, foundation.getColors().get(0).getColor());
    }

    /** Job: a contact lens pattern chosen in the eye colour panel is kept with its SKU's colour in the photo's state. */
    @Test
    public void eyeColourPattern() throws Exception {
        choose(R.string.feature_name_eye_contact, BeautyMode.EYE_CONTACT, "sku-eye-blue", R.id.patternGridView, 1, 0xFF3050C0);

        MakeupState.BeautyModeSettings settings = stored(state -> state.getEyeColorSettings() != null
                && "pattern-sku-eye-blue".equals(state.getEyeColorSettings().getPatternGuid())
                && "sku-eye-blue".equals(state.getEyeColorSettings().getPaletteGuid())).getEyeColorSettings();
        assertEquals(0xFF3050C0, settings.getColors().get(0).getColor());
    }

    /** Job: a wig chosen in the wig panel (its style, then its colour) reaches the stylist and the panel's makeup state. */
    @Test
    public void wigStyle() throws Exception {
        sku(BeautyMode.WIG, "sku-wig-bob", 0xFF402010);
        EditingSessionPanel panel = open(R.string.makeup_menu_wig);
        // the panel's start lists the first style's colours and then goes back to its style tab (WigPanel.onSkuUnitLoaded), in one step
        RecyclerView colours = panel.getView().findViewById(R.id.colorGridView);
        MediaStoreRule.waitFor(() -> colours.getAdapter() != null && colours.getAdapter().getItemCount() > 0);
        tap(panel, R.id.patternGridView, 1);
        ((ViewGroup) panel.getView().findViewById(R.id.tabContainerView)).getChildAt(1).performClick();
        tap(panel, R.id.colorGridView, 0);

        MediaStoreRule.waitFor(() -> panel.getDataEditState().getWigParams() != null
                && "pattern-sku-wig-bob".equals(panel.getDataEditState().getWigParams().getPatternGuid()));
        assertEquals("pattern-sku-wig-bob", Stylist.getInstance().getWigParams().getPatternGuid());
    }

    /** Job: a lipstick colour chosen in the lipstick panel is drawn and kept in the photo's state. */
    @Test
    public void lipstickColour() throws Exception {
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.lipstick.LipstickPanel panel =
                choose(R.string.feature_name_lipstick, BeautyMode.LIP_STICK, "sku-lipstick-rose", R.id.colorGridView, 1, 0xFFE57373);

        MakeupState.BeautyModeSettings settings = stored(BeautyMode.LIP_STICK);
        assertEquals("sku-lipstick-rose", settings.getPaletteGuid());
        assertEquals(0xFFE57373, settings.getColors().get(0).getColor());
        assertEquals("sku-lipstick-rose", Stylist.getInstance().getSettings().getPaletteGuid());
        assertEquals(1, panel.paletteAdapter.getSelectedPosition());
    }

    /** Drags the panel's intensity bar to the value, as a user's finger does. */
    private static void drag(EditingSessionPanel panel, int value) {
        android.widget.SeekBar bar = panel.getView().findViewById(R.id.defaultSeekBar).findViewById(R.id.seekBarUnitSeekBar);
        android.widget.SeekBar.OnSeekBarChangeListener finger = org.robolectric.Shadows.shadowOf(bar).getOnSeekBarChangeListener();
        finger.onStartTrackingTouch(bar);
        bar.setProgress(value);
        finger.onStopTrackingTouch(bar);
    }

    /** Job: the intensity dragged on the lipstick panel's bar goes to the stylist and into the photo's lipstick. */
    @Test
    public void lipstickIntensity() throws Exception {
        EditingSessionPanel panel = choose(R.string.feature_name_lipstick, BeautyMode.LIP_STICK, "sku-lipstick-rose", R.id.colorGridView, 1, 0xFFE57373);
        stored(BeautyMode.LIP_STICK);
        drag(panel, 80);

        stored(state -> state.getSettings(BeautyMode.LIP_STICK).getIntensity() == 80);
        assertEquals(80, (int) Stylist.getInstance().getIntensity());
    }

    /** Job: a lipstick finish (pattern) tapped in the panel's pattern strip goes on the chosen colour in the photo's state. */
    @Test
    public void lipstickPattern() throws Exception {
        SQLiteDatabase db = DatabaseAccess.getWritableDatabase2();
        SkuDao.insert(db, BeautyMode.LIP_STICK, "sku-lipstick-rose", "item-sku-lipstick-rose", "pattern-lipstick-matte");
        PatternDao.insert(db, BeautyMode.LIP_STICK.name(), "pattern-lipstick-matte", "", true, 0);
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.lipstick.LipstickPanel panel =
                choose(R.string.feature_name_lipstick, BeautyMode.LIP_STICK, "sku-lipstick-rose", R.id.colorGridView, 1, 0xFFE57373);
        String before = stored(BeautyMode.LIP_STICK).getPatternGuid();
        RecyclerView patterns = panel.getView().findViewById(R.id.patternGridView);
        MediaStoreRule.waitFor(() -> patterns.getAdapter() != null && patterns.getAdapter().getItemCount() == 2);
        int other = before.equals(panel.patternAdapter.getItem(0).getGuid()) ? 1 : 0;
        String guid = panel.patternAdapter.getItem(other).getGuid();
        tap(panel, R.id.patternGridView, other);

        MakeupState.BeautyModeSettings settings = stored(state -> guid.equals(state.getSettings(BeautyMode.LIP_STICK).getPatternGuid()))
                .getSettings(BeautyMode.LIP_STICK);
        assertEquals("sku-lipstick-rose", settings.getPaletteGuid());
    }

    /** Job: in a chosen eye shadow colour, the intensity dragged on its bar is kept with that colour in the photo's state; the row's slot shows that colour. */
    @Test
    public void eyeShadowIntensity() throws Exception {
        EditingSessionPanel panel = choose(R.string.feature_name_eye_shadow, BeautyMode.EYE_SHADOW, "sku-eyeshadow-sand",
                R.id.browserRecyclerView, 0, 0xFFD7B899);
        tapIn(panel, R.id.perfectStyleRecyclerView, 1, R.id.colorChooserCover);
        tapIn(panel, R.id.perfectStyleRecyclerView, 1, R.id.colorChooser1);
        drag(panel, 30);

        MakeupState.BeautyModeSettings settings = stored(state -> state.getSettings(BeautyMode.EYE_SHADOW) != null
                && state.getSettings(BeautyMode.EYE_SHADOW).getColors().get(0).getIntensity() == 30).getSettings(BeautyMode.EYE_SHADOW);
        assertEquals("sku-eyeshadow-sand", settings.getPaletteGuid());
        // the row's tapped slot shows the colour that the row puts on the photo
        RecyclerView rows = panel.getView().findViewById(R.id.perfectStyleRecyclerView);
        android.graphics.drawable.Drawable slot = rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.colorChooser1).getBackground();
        assertTrue(slot instanceof android.graphics.drawable.GradientDrawable);
        assertEquals(settings.getColors().get(0).getColor(), ((android.graphics.drawable.GradientDrawable) slot).getColor().getDefaultColor());
    }

    /** Job: a stored lip art chosen on the lipstick panel's lip art tab goes with its pattern into the photo's lip art. */
    @Test
    public void lipArt() throws Exception {
        sku(BeautyMode.LIP_ART, "sku-lipart-heart", 0xFFC02040);
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.lipstick.LipstickPanel panel =
                choose(R.string.feature_name_lipstick, BeautyMode.LIP_STICK, "sku-lipstick-rose", R.id.colorGridView, 1, 0xFFE57373);
        stored(BeautyMode.LIP_STICK);
        tap(panel, R.id.tabRecyclerView, 0);
        MediaStoreRule.waitFor(() -> panel.paletteAdapter.getItemCount() == 4
                && "sku-lipart-heart".equals(panel.paletteAdapter.getItem(3).getSkuItem().getGuid()));
        tap(panel, R.id.colorGridView, 3);

        MakeupState.BeautyModeSettings settings = stored(BeautyMode.LIP_ART);
        assertEquals("sku-lipart-heart", settings.getPaletteGuid());
        assertEquals("pattern-sku-lipart-heart", settings.getPatternGuid());
    }
}
