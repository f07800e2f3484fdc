/*
 * Robolectric tests that open the live camera's panels through the category controller and check
 * that a pick (a retouch strength, a favourite look, a brand palette, lens, shade or contour) ends
 * up in the camera's settings. Each consultation test first seeds the SKU tables with
 * storeBrandSku. It then opens a camera whose white list holds one SKU, or, through
 * openOnAllBrandsCamera, one that lists every brand, and opens a category with openPanel, which
 * settles repeatedly until the worker-built panel shows. The content server, the `camera`
 * controller and singleton caches are shared per test and reset in the teardown. SKUs must be
 * stored before the camera that should list them is opened.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pf.makeupcam.camera.EffectManager;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSeekBar;

import java.io.File;

import analytics.AnalyticsService;
import app.norvitix.FavoriteLookEffectPanel;
import app.ui.DatabaseAccess;
import com.pf.makeupcam.camera.CameraMakeupState;
import contentserver.ContentServer;
import database.LookDao;
import database.PaletteDao;
import database.PatternDao;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuDao;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.Value;
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.CameraActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.LiveRetouchPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.RetouchHelper;

/** The live camera's retouch, favourite-look and consultation panels, each opened as the category strip opens it. */
@RunWith(RobolectricTestRunner.class)
public class LivePanelsTest {
    /**
     * Local content server started from the stub data directory before each test and stopped after
     * it.
     */
    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        // The server's URL goes into the network API preferences so the app's SKU and content
        // requests reach this stub; commit writes synchronously, so the URL is in place before any
        // camera opens.
        server = ContentServer.start(new File("stubs/contentserver/data"));
        RuntimeEnvironment.getApplication().getSharedPreferences("YMKNetworkAPI", Context.MODE_PRIVATE).edit()
                .putString("SERVER_URL", server.getUrl()).commit();
    }

    /**
     * Order matters: the camera is torn down before the server stops, and the shared caches and
     * database are reset last so the next test starts with no contour setting and empty tables.
     */
    @After
    public void stopServer() {
        // a camera left open keeps its SKU white list for the next tests' SKU lists
        if (camera != null) {
            camera.pause().stop().destroy();
        }
        server.stop();
        // The contour test reads FACE_CONTOUR from this singleton cache, so a value left here
        // would carry into the next test.
        com.pf.makeupcam.camera.LiveSettingCache.getInstance().putSetting(BeautyMode.FACE_CONTOUR, null);
        DatabaseAccess.clearData2();
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.DatabaseOpenHelper.Holder.INSTANCE.close();
    }

    /**
     * A brand's SKU of the feature as the SKU download leaves it: its record (which lets the colour picker change its colours) and items, its palette
     * (a red and a pink) and the feature's pattern that its first item is offered with.
     */
    /** Runs the start's SKU update (the content server's SKUs into the SKU tables) and waits for it. */
    static void updateSkus() throws InterruptedException {
        // The SKU update runs on its own thread with the built-in task context, as the app's start
        // runs it.
        Thread update = new Thread(() -> com.torletro.youcammakeup.kernelctrl.sku.SkuSyncUtils.updateSkuDatabase(
                com.torletro.youcammakeup.kernelctrl.networktaskmanager.TaskContexts.TaskContext.BUILT_IN));
        update.start();
        // The wait is bounded at 20 seconds; if the update is still running, the method returns
        // anyway and the test goes on with whatever has been written.
        update.join(20000);
    }

    /**
     * Same as the five-argument form with no sub-type, which the eyeliner, eyebrow, foundation,
     * lip, blush, eye colour, eye shadow and hair dye SKUs use.
     */
    static void storeBrandSku(String guid, String vendor, String featureType, BeautyMode mode) throws Exception {
        storeBrandSku(guid, vendor, featureType, null, mode);
    }

    static void storeBrandSku(String guid, String vendor, String featureType, String subType, BeautyMode mode) throws Exception {
        android.database.sqlite.SQLiteDatabase db = DatabaseAccess.getWritableDatabase2();
        // The SKU record gets two items named from the guid, for example "eye_line-acme" gives
        // "eye_line-acme-red" and "eye_line-acme-pink"; the extra JSON turns the colour picker on,
        // and the record is stored with status "NEW".
        SkuDao.insert(db, SkuMetadata.builder(guid).setName(guid).setVendor(vendor).setFeatureType(featureType).setSubType(subType)
                        .setSupportMode("3").setSourceType("DOWNLOAD")
                        .setEntries(java.util.Arrays.asList(SkuMetadata.entry(guid + "-red").setName("Red").build(),
                                SkuMetadata.entry(guid + "-pink").setName("Pink").build())).build(),
                Value.getLanguage(), new org.json.JSONObject().put("guid", guid)
                        .put("colorPickerInfo", new org.json.JSONObject().put("enabled", true)), "NEW");
        // The palette's first colour is Color.RED, which the pick tests assert as colour 0 of the
        // settings applied on the camera.
        PaletteDao.insert(db, mode, guid, YMKPrimitiveData.SourceType.DOWNLOAD, 0,
                new int[]{android.graphics.Color.RED, android.graphics.Color.MAGENTA}, new String[]{"Red", "Pink"});
        // One pattern is shared by every brand of a mode, for example "pattern-EYE_LINES", so a
        // second brand's SKU doesn't insert it again.
        if (!PatternDao.queryGuids(db, mode.name()).contains("pattern-" + mode)) {
            PatternDao.insert(db, mode.name(), "pattern-" + mode, "", true, 0);
        }
        // Only the red item is linked to the pattern; the pink one has no pattern row.
        database.SkuDao.insert(db, mode, guid, guid + "-red", "pattern-" + mode);
    }

    /**
     * Turns consultation mode on as its country screen does, then opens the category's panel on a camera that tries the
     * brand's SKU as the try-SKU link opens it: the camera's SKU white list holds that SKU alone, so its brand is the one
     * brand (the content server's SKUs, which the camera syncs, are other brands).
     */
    private Fragment openConsultationPanel(LiveCategoryCtrl.LiveCategory category, String skuGuid) throws Exception {
        // Runs the other test class's mode-off category step first, so consultation is turned on
        // only after the categories have loaded without it.
        LiveCameraTest.categoriesLoadedWithTheModeOff();
        QuickLaunchPreferenceHelper.Consultation.setEnabled(true, "", 0L);
        // The extra_sku_guid extra makes this camera try that SKU alone; storing it here lets
        // openPanel below reuse this camera instead of opening a plain one.
        camera = LiveCameraTest.openCamera(new android.content.Intent().putExtra("extra_sku_guid", skuGuid));
        return openPanel(category);
    }

    /** Leaves the try-SKU camera and opens the category on a camera that lists every brand's SKUs. */
    private Fragment openOnAllBrandsCamera(LiveCategoryCtrl.LiveCategory category) throws Exception {
        // Requires a camera opened before; clearing the field makes openPanel open a new camera
        // without the try-SKU extra, which lists every stored brand.
        camera.pause().stop().destroy();
        camera = null;
        return openPanel(category);
    }

    /** Taps the brand palette (the row after "none") and gives the settings the feature then has on the camera. */
    static MakeupState.BeautyModeSettings pickBrandPalette(Fragment panel, BeautyMode mode) throws Exception {
        // The palettes load on worker threads: wait (bounded) until "none" and a palette are listed.
        RecyclerView list = panel.requireView().findViewById(R.id.livePanelMainMenuRecyclerView);
        // Up to 20 settles; two rows are needed because row 0 is "none" and row 1 is the brand
        // palette clicked below.
        for (int i = 0; i < 20 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 2); i++) {
            LiveCameraTest.settle();
        }
        // The list is laid out first so that row 1 exists as a child view to click.
        laidOut(panel.requireView(), R.id.livePanelMainMenuRecyclerView).getChildAt(1).performClick();
        LiveCameraTest.settle();
        // Reads back the settings the panel saved for the mode, which is what the callers treat as
        // being on the camera.
        return PanelDataCenter.getLiveSettings(mode);
    }

    /**
     * Null until openPanel or openConsultationPanel opens a camera, and set back to null by
     * openOnAllBrandsCamera; the teardown destroys any camera still held.
     */
    private org.robolectric.android.controller.ActivityController<CameraActivity> camera;

    /** Opens the camera (once) and the category's panel as a tap on the strip does. */
    private Fragment openPanel(LiveCategoryCtrl.LiveCategory category) throws Exception {
        if (camera == null) {
            camera = LiveCameraTest.openCamera();
        }
        // The fragment shown before the tap is kept so the wait below can tell the new panel from
        // the old one.
        Fragment before = camera.get().getSupportFragmentManager().findFragmentById(R.id.cameraPanelContainer);
        camera.get().cameraHandler.liveCameraCtrl.openCategory(category, null);
        // The panel is built on worker threads: wait (generously, for a loaded machine) until the new one shows.
        Fragment shown = before;
        // Up to 60 settles, stopping once a different fragment with a view sits in the panel
        // container; if none appears, the last fragment found is returned and the callers' class
        // checks then fail.
        for (int i = 0; i < 60 && (shown == before || shown == null || shown.getView() == null); i++) {
            LiveCameraTest.settle();
            shown = camera.get().getSupportFragmentManager().findFragmentById(R.id.cameraPanelContainer);
        }
        return shown;
    }

    /** Lays the list out so that its rows can be tapped. */
    private static RecyclerView laidOut(View panel, int listId) {
        RecyclerView list = panel.findViewById(listId);
        // Exact 1080 x 300 specs give the RecyclerView a size, so measure and layout create its
        // child rows; without them getChildAt finds no row to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        return list;
    }

    /** Drags the bar to progress as a finger does. */
    static void drag(SeekBar bar, int progress) {
        // The listener is called directly with fromUser true, framed by start and stop tracking,
        // so the panel sees the same calls a touch gesture makes.
        ShadowSeekBar shadow = shadowOf(bar);
        shadow.getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        bar.setProgress(progress);
        shadow.getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
        shadow.getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void liveRetouchSetsTheStrengthOfThePickedFeatureOnTheCamera() throws Exception {
        // The retouch category opens with skin smoothing picked first.
        LiveRetouchPanel panel = (LiveRetouchPanel) openPanel(LiveCategoryCtrl.LiveCategory.RETOUCH);
        assertEquals(BeautyMode.SKIN_SMOOTHER, panel.getBeautyMode());
        assertTrue("the retouch panel shows", panel.requireView().isShown());

        // Row 1 of the retouch menu is the teeth whitener, as the next assertion checks.
        laidOut(panel.requireView(), R.id.retouchMenu).getChildAt(1).performClick();
        LiveCameraTest.settle();
        assertEquals(BeautyMode.TEETH_WHITENER, panel.getBeautyMode());

        // The strength bar keeps the id skinSmoothSeekBar but drives whichever retouch feature is
        // picked, here the teeth whitener.
        drag(panel.requireView().findViewById(R.id.skinSmoothSeekBar), 40);
        LiveCameraTest.settle();
        // The strength is stored under the feature's deep-link name and the effect is added to the
        // camera.
        assertEquals(40, RetouchHelper.getIntensity(RetouchHelper.getDeepLinkName(BeautyMode.TEETH_WHITENER)));
        assertTrue(EffectManager.getInstance().hasEffect(BeautyMode.TEETH_WHITENER));
    }

    @Test
    public void theFavouritesTabListsTheKeptLooksCountsThemAndPutsATappedOneOnTheCamera() throws Exception {
        android.database.sqlite.SQLiteDatabase db = DatabaseAccess.getWritableDatabase2();
        // One look of each source: the DEFAULT one counts as a PF look and the CUSTOM one as the
        // user's own look.
        LookDao.insert(db, new YMKPrimitiveData.PrimitiveLookData("rose", "Rose", "", YMKPrimitiveData.SourceType.DEFAULT, false));
        LookDao.insert(db, new YMKPrimitiveData.PrimitiveLookData("mine", "Mine", "", YMKPrimitiveData.SourceType.CUSTOM, false));
        LookDao.addFavorite(db, "rose");
        // The short sleep gives "mine" a later favourite time than "rose", so the newest-first
        // order checked below is fixed.
        Thread.sleep(5);
        LookDao.addFavorite(db, "mine");

        FavoriteLookEffectPanel panel = (FavoriteLookEffectPanel) openPanel(LiveCategoryCtrl.LiveCategory.FAVORITE_LOOKS);
        RecyclerView list = laidOut(panel.requireView(), R.id.liveLookList);
        assertEquals(2, list.getChildCount());
        assertEquals("the newest favourite first", "mine", ((android.widget.TextView) list.getChildAt(0)).getText().toString());
        AnalyticsService.Event shown = null;
        // The loop keeps the last tab_page_show event, which is the one logged when the favourites
        // tab opened.
        for (AnalyticsService.Event event : AnalyticsService.getEvents()) {
            if ("tab_page_show".equals(event.params.get("operation"))) {
                shown = event;
            }
        }
        // Two favourites in all: "mine" (CUSTOM) gives my_look_total 1 and "rose" (DEFAULT) gives
        // pf_look_total 1.
        assertEquals("2", shown.params.get("favorite_total"));
        assertEquals("1", shown.params.get("my_look_total"));
        assertEquals("1", shown.params.get("pf_look_total"));

        // With "mine" first, row 1 is "rose", and tapping it makes rose the camera's look.
        list.getChildAt(1).performClick();
        LiveCameraTest.settle();
        assertEquals("rose", CameraMakeupState.getInstance().getLookGuid());
    }

    /**
     * One brand's SKU of the feature opens the one-brand panel, whose palette goes on the camera
     * (the settings then on the camera are checked by the caller); with a second brand the category
     * opens the multi-brand panel, whose picked palette goes on the camera too.
     */
    private MakeupState.BeautyModeSettings pickOneBrandThenOpenMultiBrand(LiveCategoryCtrl.LiveCategory category, String featureType,
            String subType, BeautyMode mode, Class<?> oneBrandPanel, Class<?> multiBrandPanel) throws Exception {
        // Guids are made from the feature type and vendor, for example "lipstick-acme", so each
        // brand has its own SKU and palette.
        storeBrandSku(featureType + "-acme", "acme", featureType, subType, mode);
        Fragment panel = openConsultationPanel(category, featureType + "-acme");
        assertEquals(oneBrandPanel, panel.getClass());
        MakeupState.BeautyModeSettings applied = pickBrandPalette(panel, mode);
        // Red is the first palette colour storeBrandSku stores, so the one-brand pick put that
        // palette on the camera.
        assertEquals(android.graphics.Color.RED, applied.getColors().get(0).getColor());

        // A second vendor's SKU of the same feature makes two brands, so the all-brands camera
        // opens the multi-brand panel.
        storeBrandSku(featureType + "-zenith", "zenith", featureType, subType, mode);
        Fragment multiBrand = openOnAllBrandsCamera(category);
        assertEquals(multiBrandPanel, multiBrand.getClass());
        // The multi-brand panel's picked palette goes on the camera too.
        PanelDataCenter.saveEffectSetting(mode, null);
        MakeupState.BeautyModeSettings picked = pickBrandPalette(multiBrand, mode);
        assertTrue(multiBrandPanel.getSimpleName(), picked != null && !picked.getColors().isEmpty());
        // Returns the one-brand pick's settings, whose pattern guid some callers check.
        return applied;
    }

    @Test
    public void brandEyelinerOfOneBrandGoesOnTheCameraAndTwoBrandsGetTheMultiBrandPanel() throws Exception {
        // The pattern guid is the one storeBrandSku linked to the red item, "pattern-" followed by
        // the mode.
        assertEquals("pattern-EYE_LINES", pickOneBrandThenOpenMultiBrand(LiveCategoryCtrl.LiveCategory.EYE_LINER, "eye_line", null, BeautyMode.EYE_LINES,
                dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.EyelinerPanel.class,
                dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.ConsultationEyelinerPanel.class).getPatternGuid());
    }

    @Test
    public void brandEyebrowsOfOneBrandGoOnTheCameraAndTwoBrandsGetTheMultiBrandPanel() throws Exception {
        assertEquals("pattern-EYE_BROW", pickOneBrandThenOpenMultiBrand(LiveCategoryCtrl.LiveCategory.EYE_BROW, "eye_brow", null, BeautyMode.EYE_BROW,
                dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.OneBrandEyebrowPanel.class,
                dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.MultiBrandEyebrowPanel.class).getPatternGuid());
    }

    @Test
    public void brandFoundationOfOneBrandGoesOnTheCameraAndTwoBrandsGetTheMultiBrandPanel() throws Exception {
        pickOneBrandThenOpenMultiBrand(LiveCategoryCtrl.LiveCategory.FOUNDATION, "skin_tone", null, BeautyMode.SKIN_TONER,
                dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.OneBrandFoundationPanel.class,
                dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.FoundationPanel.class);
    }

    @Test
    public void brandEyelashesOfOneBrandGoOnTheCameraAndTwoBrandsGetTheMultiBrandPanel() throws Exception {
        // Eyelashes and mascara share the eye_lash feature type; the sub-type "eyelashes" here,
        // against "mascara" in the mascara tests, tells the two categories apart.
        pickOneBrandThenOpenMultiBrand(LiveCategoryCtrl.LiveCategory.EYELASHES, "eye_lash", "eyelashes", BeautyMode.EYE_LASHES,
                dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.EyelashesLivePanel.class,
                dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.ConsultationEyelashesPanel.class);
    }

    @Test
    public void brandLipColourOfOneBrandGoesOnTheCameraAndTwoBrandsGetTheMultiBrandPanel() throws Exception {
        pickOneBrandThenOpenMultiBrand(LiveCategoryCtrl.LiveCategory.LIP_COLOR, "lipstick", null, BeautyMode.LIP_STICK,
                dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.LipstickPanel.class,
                dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.LipstickPanel2.class);
    }

    @Test
    public void brandBlushOfOneBrandGoesOnTheCameraAndTwoBrandsGetTheMultiBrandPanel() throws Exception {
        pickOneBrandThenOpenMultiBrand(LiveCategoryCtrl.LiveCategory.BLUSH, "blush", null, BeautyMode.BLUSH,
                dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.BlushPanel.class,
                dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.BlushConsultationPanel.class);
    }

    /** The brand's products are listed; a tap on one lists its lenses beside them, and a lens tapped goes on the camera. With a second brand the category opens the multi-brand panel. */
    @Test
    public void brandEyeColourOfOneBrandPutsAPickedLensOnTheCameraAndTwoBrandsGetTheMultiBrandPanel() throws Exception {
        storeBrandSku("eye_contact-acme", "acme", "eye_contact", BeautyMode.EYE_CONTACT);
        Fragment panel = openConsultationPanel(LiveCategoryCtrl.LiveCategory.EYE_CONTACT, "eye_contact-acme");
        assertEquals(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.EyeColorLivePanel.class, panel.getClass());
        // Row 1 of the product list is the brand's product; tapping it fills the main menu with
        // that product's lenses.
        laidOut(panel.requireView(), R.id.livePanelPaletteRecyclerView).getChildAt(1).performClick();
        LiveCameraTest.settle();
        RecyclerView list = laidOut(panel.requireView(), R.id.livePanelMainMenuRecyclerView);
        assertTrue(list.getAdapter() instanceof dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.MultiBrandPatternAdapter);
        // A colour that names no lens is offered with every stored lens of the feature: the product's own first after none.
        assertEquals("pattern-EYE_CONTACT", ((dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.MultiBrandPatternAdapter)
                list.getAdapter()).getItem(1).getPatternGuid());
        // Picking row 1 of the main menu puts that lens, with the palette's red, on the camera.
        MakeupState.BeautyModeSettings applied = pickBrandPalette(panel, BeautyMode.EYE_CONTACT);
        assertTrue("the lens goes on the camera", applied != null && !applied.getColors().isEmpty());
        assertEquals(android.graphics.Color.RED, applied.getColors().get(0).getColor());
        assertTrue(((dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.EyeColorLivePanel) panel)
                .cameraCtrl.getLiveMakeupCtrl().getApplyEffectCtrl().getAppliedEffects().containsKey(BeautyMode.EYE_CONTACT));

        storeBrandSku("eye_contact-zenith", "zenith", "eye_contact", BeautyMode.EYE_CONTACT);
        assertEquals(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.EyeColorConsultationPanel.class,
                openOnAllBrandsCamera(LiveCategoryCtrl.LiveCategory.EYE_CONTACT).getClass());
    }

    /** The eye colour panel's lens strip is filled on the main thread. */
    @Test
    public void theEyeColourLensesAreFilledOnTheMainThread() throws Exception {
        storeBrandSku("eye_contact-acme", "acme", "eye_contact", BeautyMode.EYE_CONTACT);
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.EyeColorLivePanel panel =
                (dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.EyeColorLivePanel)
                        openConsultationPanel(LiveCategoryCtrl.LiveCategory.EYE_CONTACT, "eye_contact-acme");
        // A copy-on-write list because the observer could be called on any thread while the test
        // later reads it on its own.
        java.util.List<Thread> fillers = new java.util.concurrent.CopyOnWriteArrayList<>();
        panel.patternAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                fillers.add(Thread.currentThread());
            }
        });
        // Starts another lens load on the panel that is already open, so the observer sees this
        // load's changes.
        panel.loadPatternsAsync().P(() -> { }, e -> { });
        // Ten settles let the load's background work and the main-thread tasks it posts run to the
        // end.
        for (int i = 0; i < 10; i++) {
            LiveCameraTest.settle();
        }
        // More than one change must be recorded before each recorded thread is checked against the
        // main looper's thread.
        assertTrue(fillers.size() > 1);
        for (Thread thread : fillers) {
            assertEquals(android.os.Looper.getMainLooper().getThread(), thread);
        }
    }

    /** The eye shadow panel is made once per camera: one brand's palette goes on the camera. */
    @Test
    public void brandEyeShadowOfOneBrandGoesOnTheCamera() throws Exception {
        storeBrandSku("eye_shadow-acme", "acme", "eye_shadow", BeautyMode.EYE_SHADOW);
        Fragment panel = openConsultationPanel(LiveCategoryCtrl.LiveCategory.EYE_SHADOW, "eye_shadow-acme");
        assertEquals(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.EyeShadowLivePanel.class, panel.getClass());
        // The eye shadow check ends at the one-brand pick; red is again the first palette colour.
        assertEquals(android.graphics.Color.RED, pickBrandPalette(panel, BeautyMode.EYE_SHADOW).getColors().get(0).getColor());
    }

    /** In shade-finder mode the brand's foundation panel lists the products whose shade the finder matched on their own tab. */
    @Test
    public void theShadeFinderListsTheMatchedProductsOnTheMatchedTab() throws Exception {
        storeBrandSku("skin_tone-acme", "acme", "skin_tone", BeautyMode.SKIN_TONER);
        // The second SKU has the same vendor, so the camera still sees one brand while the
        // foundation list holds two products.
        storeBrandSku("skin_tone-other", "acme", "skin_tone", BeautyMode.SKIN_TONER);
        android.content.ContentValues tag = new android.content.ContentValues();
        tag.put("tag", "best_match");
        // Only the acme SKU's red item is tagged best_match, so exactly one product should land on
        // the matched tab.
        DatabaseAccess.getWritableDatabase2().update("SkuItem", tag, "itemGuid = ?", new String[]{"skin_tone-acme-red"});
        // The consultation setting turns the shade finder on, and a front camera feature is
        // reported; the test expects the shade-finder panel only with both.
        QuickLaunchPreferenceHelper.ConsultationPrefs.setSetting("{\"shadeFinder\":true}");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_FRONT, true);

        Fragment panel = openConsultationPanel(LiveCategoryCtrl.LiveCategory.FOUNDATION, "skin_tone-acme");
        assertEquals(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.OneBrandShadeFinderPanel.class, panel.getClass());
        RecyclerView matched = panel.requireView().findViewById(R.id.shadeMenuRecyclerView);
        // Up to 20 settles until the matched list has an adapter with at least one row.
        for (int i = 0; i < 20 && (matched.getAdapter() == null || matched.getAdapter().getItemCount() == 0); i++) {
            LiveCameraTest.settle();
        }
        assertEquals(1, matched.getAdapter().getItemCount());
    }

    /**
     * The SKU update makes the brand's product catalog; the hair dye panel lists its products in its
     * tag row, a tap on one lists that product's shades and a picked shade goes on the camera. With
     * a second brand the category opens the multi-brand panel, whose picked shade goes on the camera too.
     */
    @Test
    public void brandHairDyeOfOneBrandListsItsProductsAndAPickedShadeGoesOnTheCamera() throws Exception {
        storeBrandSku("hair_dye-acme", "acme", "hair_dye", BeautyMode.HAIR_DYE);
        // The SKU update runs after the brand's SKU is stored, so the product catalog the hair dye
        // panel lists includes it.
        updateSkus();
        Fragment panel = openConsultationPanel(LiveCategoryCtrl.LiveCategory.HAIR_COLOR, "hair_dye-acme");
        assertEquals(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.HairDyeLivePanel2.class, panel.getClass());
        // Row 1 of the tag row is the brand's product; tapping it lists that product's shades in
        // the main menu.
        laidOut(panel.requireView(), R.id.taggingPanelRecyclerView).getChildAt(1).performClick();
        for (int i = 0; i < 5; i++) {
            LiveCameraTest.settle();
        }
        assertEquals(android.graphics.Color.RED, pickBrandPalette(panel, BeautyMode.HAIR_DYE).getColors().get(0).getColor());

        storeBrandSku("hair_dye-zenith", "zenith", "hair_dye", BeautyMode.HAIR_DYE);
        panel = openOnAllBrandsCamera(LiveCategoryCtrl.LiveCategory.HAIR_COLOR);
        assertEquals(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.HairDyeLivePanel.class, panel.getClass());
        // Cleared so the red read after the pick below comes from the multi-brand panel and not
        // from the one-brand pick.
        PanelDataCenter.saveEffectSetting(BeautyMode.HAIR_DYE, null);
        assertEquals(android.graphics.Color.RED, pickBrandPalette(panel, BeautyMode.HAIR_DYE).getColors().get(0).getColor());
    }

    @Test
    public void brandMascaraOfOneBrandGoesOnTheCameraAndTwoBrandsGetTheMultiBrandPanel() throws Exception {
        pickOneBrandThenOpenMultiBrand(LiveCategoryCtrl.LiveCategory.MASCARA, "eye_lash", "mascara", BeautyMode.EYE_LASHES,
                dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.MascaraPanel.class,
                dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.MascaraPanel2.class);
    }

    /** The multi-brand mascara panel puts the picked row's item on the camera. */
    @Test
    public void theMultiBrandMascaraPutsThePickedItemOnTheCamera() throws Exception {
        storeBrandSku("eye_lash-acme", "acme", "eye_lash", "mascara", BeautyMode.EYE_LASHES);
        storeBrandSku("eye_lash-zenith", "zenith", "eye_lash", "mascara", BeautyMode.EYE_LASHES);
        // The consultation camera is opened first so consultation mode is on; it is then replaced
        // by the all-brands camera.
        openConsultationPanel(LiveCategoryCtrl.LiveCategory.MASCARA, "eye_lash-acme");
        Fragment panel = openOnAllBrandsCamera(LiveCategoryCtrl.LiveCategory.MASCARA);
        assertEquals(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.MascaraPanel2.class, panel.getClass());
        PanelDataCenter.saveEffectSetting(BeautyMode.EYE_LASHES, null);
        // Either brand's red or pink item may be the picked row, so the palette guid is matched
        // against all four.
        assertTrue(pickBrandPalette(panel, BeautyMode.EYE_LASHES).getPaletteGuid().matches("eye_lash-(acme|zenith)-(red|pink)"));
    }

    @Test
    public void brandContourAndHighlightOfOneBrandGoOnTheCameraAndTwoBrandsGetTheMultiBrandPanel() throws Exception {
        // Contour and highlight share the FACE_CONTOUR mode, so one SKU serves both panels.
        storeBrandSku("contour-acme", "acme", "face_contour_pattern", "contour", BeautyMode.FACE_CONTOUR);
        Fragment panel = openConsultationPanel(LiveCategoryCtrl.LiveCategory.CONTOUR, "contour-acme");
        assertTrue(panel instanceof dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.ContourPanel);
        pickBrandPalette(panel, BeautyMode.FACE_CONTOUR);
        // The result is read from the live setting cache, whose FACE_CONTOUR entry holds separate
        // contour and highlight parts.
        com.pf.makeupcam.camera.EffectData applied = (com.pf.makeupcam.camera.EffectData)
                com.pf.makeupcam.camera.LiveSettingCache.getInstance().getSetting(BeautyMode.FACE_CONTOUR);
        assertEquals("contour-acme", applied.getContour().getPaletteGuid());

        // The highlight category opens on the same consultation camera, and its pick fills the
        // highlight part of the same entry.
        panel = openPanel(LiveCategoryCtrl.LiveCategory.HIGHLIGHT);
        assertTrue(panel instanceof dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.HighlightPanel);
        pickBrandPalette(panel, BeautyMode.FACE_CONTOUR);
        applied = (com.pf.makeupcam.camera.EffectData) com.pf.makeupcam.camera.LiveSettingCache.getInstance().getSetting(BeautyMode.FACE_CONTOUR);
        assertEquals("contour-acme", applied.getHighlight().getPaletteGuid());

        // With a second brand the category opens the multi-brand panel, whose pick goes on the camera too.
        storeBrandSku("contour-zenith", "zenith", "face_contour_pattern", "contour", BeautyMode.FACE_CONTOUR);
        panel = openOnAllBrandsCamera(LiveCategoryCtrl.LiveCategory.CONTOUR);
        assertEquals(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.ContourConsultationPanel.class, panel.getClass());
        // Cleared before each multi-brand pick so the entry read afterwards holds only that pick.
        com.pf.makeupcam.camera.LiveSettingCache.getInstance().putSetting(BeautyMode.FACE_CONTOUR, null);
        pickBrandPalette(panel, BeautyMode.FACE_CONTOUR);
        applied = (com.pf.makeupcam.camera.EffectData) com.pf.makeupcam.camera.LiveSettingCache.getInstance().getSetting(BeautyMode.FACE_CONTOUR);
        // Either brand may be the picked row, so only the guid prefix is checked.
        assertTrue(applied.getContour().getPaletteGuid().startsWith("contour-"));

        panel = openPanel(LiveCategoryCtrl.LiveCategory.HIGHLIGHT);
        assertEquals(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.FaceHighlightPanel.class, panel.getClass());
        com.pf.makeupcam.camera.LiveSettingCache.getInstance().putSetting(BeautyMode.FACE_CONTOUR, null);
        pickBrandPalette(panel, BeautyMode.FACE_CONTOUR);
        applied = (com.pf.makeupcam.camera.EffectData) com.pf.makeupcam.camera.LiveSettingCache.getInstance().getSetting(BeautyMode.FACE_CONTOUR);
        assertTrue(applied.getHighlight().getPaletteGuid().startsWith("contour-"));
    }
}
