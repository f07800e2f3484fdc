package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.pf.ymk.model.BeautyMode;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;

import app.live.LiveBaseFragment;
import app.ui.DatabaseAccess;
import contentserver.ContentServer;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.CameraActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.ConsultationSecretPageActivityTest;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationModeUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.livemakeup.LiveEyeContactPatternAdapter;

/**
 * The live camera of the app in consultation mode. The hidden page switches the mode on (a brand id
 * typed) and starts the app again, whose start-up downloads the brand's content; the camera reads the mode when its class
 * first loads (LiveCategoryCtrl.isConsultationMode, once a process). Robolectric gives a test class
 * of its own configuration its own class loader, a fresh process for the app's classes: the
 * instrumented package named below holds no class, it only keeps this class's camera apart from the
 * other tests' cameras, which load with the mode off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "consultation.relaunched")
public class ConsultationModeCameraTest {
    private ContentServer server;
    private ActivityController<CameraActivity> camera;

    @org.junit.Rule
    public org.junit.rules.TemporaryFolder temp = new org.junit.rules.TemporaryFolder();

    @Before
    public void startTheContentServer() throws Exception {
        server = ContentServer.start(new File("stubs/contentserver/data"));
        RuntimeEnvironment.getApplication().getSharedPreferences("YMKNetworkAPI", Context.MODE_PRIVATE).edit()
                .putString("SERVER_URL", server.getUrl()).commit();
    }

    /** Enters the mode for the brand on the hidden page. */
    private static void enterTheMode(String brandId) throws Exception {
        ConsultationSecretPageActivityTest.enterTheModeForTheBrand(brandId);
        assertTrue(ConsultationModeUnit.isConsultationMode());
    }

    @After
    public void closeTheCameraAndLeaveTheMode() {
        if (camera != null) {
            camera.pause().stop().destroy();
        }
        ConsultationModeUnit.resetStore();
        server.stop();
        DatabaseAccess.clearData2();
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.DatabaseOpenHelper.Holder.INSTANCE.close();
    }

    /** Opens the category's panel on the camera, as a tap on the strip does; gives it once it shows. */
    private Fragment openPanel(LiveCategoryCtrl.LiveCategory category) throws Exception {
        Fragment before = camera.get().getSupportFragmentManager().findFragmentById(R.id.cameraPanelContainer);
        camera.get().cameraHandler.liveCameraCtrl.openCategory(category, null);
        Fragment panel = before;
        for (int i = 0; i < 60 && (panel == before || panel == null || panel.getView() == null); i++) {
            LiveCameraTest.settle();
            panel = camera.get().getSupportFragmentManager().findFragmentById(R.id.cameraPanelContainer);
        }
        return panel;
    }

    /**
     * The brand panels of the camera in the mode list the products that the mode's start-up
     * downloaded, and the one tapped goes on the camera.
     */
    @Test
    public void theBrandPanelsListTheDownloadedProductsAndPutAPickedOneOnTheCamera() throws Exception {
        enterTheMode("7");
        camera = LiveCameraTest.openCamera();
        assertTrue(LiveCategoryCtrl.isConsultationMode);
        // The content server's SKUs: eyebrows, hair dye and eyeliner of two brands (the multi-brand panels), eye colour (its
        // product tapped first), lashes and contour of the store's brand (and products of no sub type, which the mascara and contour panels list too).
        Object[][] panels = {
                {LiveCategoryCtrl.LiveCategory.LIP_COLOR, BeautyMode.LIP_STICK, consultpanel.ConsultationLipColorPanel.class, "item-lipstick-rose-01", 0},
                {LiveCategoryCtrl.LiveCategory.BLUSH, BeautyMode.BLUSH, consultpanel.ConsultationBlushPanel.class, "item-blush-peach-01", 0},
                {LiveCategoryCtrl.LiveCategory.EYE_SHADOW, BeautyMode.EYE_SHADOW, panel("ConsultationEyeShadowPanel"), "item-eyeshadow-lilac-01", 0},
                {LiveCategoryCtrl.LiveCategory.EYE_BROW, BeautyMode.EYE_BROW, panel("MultiBrandEyebrowPanel"), "pattern-sku-brow-dark", 0},
                {LiveCategoryCtrl.LiveCategory.EYE_CONTACT, BeautyMode.EYE_CONTACT, panel("EyeColorLivePanel"), "sku-eyecolor-hazel", R.id.livePanelPaletteRecyclerView},
                {LiveCategoryCtrl.LiveCategory.HAIR_COLOR, BeautyMode.HAIR_DYE, panel("HairDyeLivePanel"), "#800020", 0},
                {LiveCategoryCtrl.LiveCategory.EYE_LINER, BeautyMode.EYE_LINES, panel("ConsultationEyelinerPanel"), "pattern-eye_line", 0},
                {LiveCategoryCtrl.LiveCategory.EYELASHES, BeautyMode.EYE_LASHES, panel("EyelashesLivePanel"), "sku-eyelash-flutter", 0},
                {LiveCategoryCtrl.LiveCategory.MASCARA, BeautyMode.EYE_LASHES, panel("MascaraPanel"), "sku-lash-natural", 0},
                {LiveCategoryCtrl.LiveCategory.CONTOUR, BeautyMode.FACE_CONTOUR, panel("ContourPanel"), "sku-contour-bronze", 0},
                {LiveCategoryCtrl.LiveCategory.HIGHLIGHT, BeautyMode.FACE_CONTOUR, panel("HighlightPanel"), "sku-contour-bronze", 0},
        };
        for (Object[] row : panels) {
            Fragment panel = openPanel((LiveCategoryCtrl.LiveCategory) row[0]);
            assertEquals(row[2], panel.getClass());
            if ((int) row[4] != 0) {
                // The brand's products first: the one tapped lists its shades.
                tapSecondRow(panel.requireView().findViewById((int) row[4]));
            }
            MakeupState.BeautyModeSettings picked = LivePanelsTest.pickBrandPalette(panel, (BeautyMode) row[1]);
            // The product's palette, the pattern that its template names (the brows' shape), its first colour (a hair shade),
            // or the contour's or highlight's palette in the face contour's live setting.
            String expected = row[3].toString();
            com.pf.makeupcam.camera.EffectData contour = (com.pf.makeupcam.camera.EffectData)
                    com.pf.makeupcam.camera.LiveSettingCache.getInstance().getSetting(BeautyMode.FACE_CONTOUR);
            assertEquals(expected, row[1] == BeautyMode.FACE_CONTOUR ? (row[0] == LiveCategoryCtrl.LiveCategory.CONTOUR
                    ? contour.getContour() : contour.getHighlight()).getPaletteGuid() : expected.startsWith("pattern-") ? picked.getPatternGuid()
                    : expected.startsWith("#") ? String.format("#%06X", picked.getColors().get(0).getColor() & 0xFFFFFF) : picked.getPaletteGuid());
            assertTrue(((LiveBaseFragment) panel).cameraCtrl.getLiveMakeupCtrl().getApplyEffectCtrl().getAppliedEffects().containsKey(row[1]));
        }
    }

    /** A tap on a category of the mode's strip shows its brand panel to the user. */
    @Test
    public void aTapOnTheStripsCategoryShowsItsBrandPanel() throws Exception {
        enterTheMode("7");
        camera = LiveCameraTest.openCamera();
        LiveCategoryCtrl categories = camera.get().cameraHandler.liveCameraCtrl.categoryCtrl;
        androidx.recyclerview.widget.RecyclerView strip = categories.categoryRecyclerView;
        int position = categories.categoryAdapter.indexOf(LiveCategoryCtrl.LiveCategory.LIP_COLOR);
        strip.scrollToPosition(position);
        strip.measure(0, 0);
        strip.layout(0, 0, 2000, 200);
        strip.findViewHolderForAdapterPosition(position).itemView.performClick();
        Fragment panel = null;
        for (int i = 0; i < 60 && (panel == null || panel.getView() == null || !panel.getView().isShown()); i++) {
            LiveCameraTest.settle();
            panel = camera.get().getSupportFragmentManager().findFragmentById(R.id.cameraPanelContainer);
        }
        assertEquals(consultpanel.ConsultationLipColorPanel.class, panel.getClass());
        assertTrue("the panel shows", panel.requireView().isShown());
    }

    /**
     * The brand's setting turns the shade finder on: on a device with a front camera the strip's foundation opens it, the
     * store's foundations (the brand's SKUs that the mode's start-up downloaded) being of one brand; two shades tapped in turn
     * go on the camera, one after the other, for the customer to compare.
     */
    @Test
    public void theShadeFinderListsTheBrandsFoundationShadesAndPutsAPickedOneOnTheCamera() throws Exception {
        enterTheMode("7");
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_FRONT, true);
        camera = LiveCameraTest.openCamera();
        Fragment panel = openPanel(LiveCategoryCtrl.LiveCategory.FOUNDATION);
        assertEquals(panel("OneBrandShadeFinderPanel"), panel.getClass());
        androidx.recyclerview.widget.RecyclerView shades = panel.requireView().findViewById(R.id.paletteRecyclerView);
        String[] picked = new String[2];
        for (int row = 1; row <= 2; row++) {
            tapRow(shades, row);
            picked[row - 1] = PanelDataCenter.getLiveSettings(BeautyMode.SKIN_TONER).getPaletteGuid();
            assertTrue(((LiveBaseFragment) panel).cameraCtrl.getLiveMakeupCtrl().getApplyEffectCtrl().getAppliedEffects().containsKey(BeautyMode.SKIN_TONER));
        }
        assertEquals(java.util.Set.of("sku-foundation-honey", "sku-foundation-silk"), java.util.Set.of(picked));
    }

    /**
     * Outside shade-finder mode (brand 8's settings leave it off), the store's foundations being of two brands, the strip's
     * foundation opens the mode's foundation panel; a shade tapped goes on the camera.
     */
    @Test
    public void outsideShadeFinderModeTheFoundationPanelPutsAPickedShadeOnTheCamera() throws Exception {
        enterTheMode("8");
        camera = LiveCameraTest.openCamera();
        Fragment panel = openPanel(LiveCategoryCtrl.LiveCategory.FOUNDATION);
        assertEquals(panel("FoundationPanel"), panel.getClass());
        tapRow(panel.requireView().findViewById(R.id.livePanelMainMenuRecyclerView), 2);
        assertEquals("sku-foundation-silk", PanelDataCenter.getLiveSettings(BeautyMode.SKIN_TONER).getPaletteGuid());
        assertTrue(((LiveBaseFragment) panel).cameraCtrl.getLiveMakeupCtrl().getApplyEffectCtrl().getAppliedEffects().containsKey(BeautyMode.SKIN_TONER));
    }

    /**
     * A product's shop action in the mode opens the brand's shop page (its setting shopUrl) as a QR code for the customer:
     * a long press on the eye colour's lens (the product's more-info action) goes through the mode's SKU navigator. The camera
     * tries the brand's eye colour as its try-SKU link opens it (that SKU alone, so the one-brand panel with its lenses).
     */
    @Test
    public void aProductsShopActionOpensTheBrandsShopPageAsAQrCode() throws Exception {
        enterTheMode("7");
        camera = LiveCameraTest.openCamera(new android.content.Intent().putExtra("extra_sku_guid", "sku-eyecolor-hazel"));
        Fragment panel = openPanel(LiveCategoryCtrl.LiveCategory.EYE_CONTACT);
        tapSecondRow(panel.requireView().findViewById(R.id.livePanelPaletteRecyclerView));
        androidx.recyclerview.widget.RecyclerView lenses = panel.requireView().findViewById(R.id.livePanelMainMenuRecyclerView);
        tapSecondRow(lenses);
        assertTrue(lenses.findViewHolderForAdapterPosition(1).itemView.performLongClick());
        android.content.Intent shop = org.robolectric.Shadows.shadowOf(camera.get()).getNextStartedActivity();
        assertEquals(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.QRCodeWebViewActivity.class.getName(), shop.getComponent().getClassName());
        android.net.Uri url = android.net.Uri.parse(shop.getStringExtra("QR_CODE_URL"));
        assertEquals("/pages/shop.html", url.getPath());
        assertEquals("7", url.getQueryParameter("BrandId"));
        assertEquals("sku-eyecolor-hazel", url.getQueryParameter("skuGUID"));
    }

    /**
     * Home A (the test settings' launcher group A) in the mode of a brand whose settings turn the
     * biometric-privacy notice on asks for the customer's US state first (LauncherFragment's quick
     * launch: BipaStateListDialogFragment); the state tapped is kept, and Confirm sends it to the server.
     */
    @Test
    public void homeAInTheModeAsksForTheStateOfTheBiometricPrivacyNotice() throws Exception {
        enterTheMode("7");
        com.torletro.youcammakeup.kernelctrl.TestConfigHelper.getInstance().setLauncherAbTesting(com.torletro.youcammakeup.kernelctrl.TestConfigHelper.LauncherABTesting.A);
        try {
            ActivityController<dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LauncherActivity> home =
                    org.robolectric.Robolectric.buildActivity(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LauncherActivity.class).setup();
            androidx.fragment.app.DialogFragment states = null;
            for (int i = 0; i < 60 && states == null; i++) {
                LiveCameraTest.settle();
                states = (androidx.fragment.app.DialogFragment) home.get().getSupportFragmentManager().findFragmentByTag("BipaStateListDialogFragment");
            }
            assertTrue("the state list shows", states != null && states.getDialog() != null && states.getDialog().isShowing());
            androidx.recyclerview.widget.RecyclerView list = states.requireView().findViewById(R.id.stateListRecyclerView);
            list.measure(0, 0);
            list.layout(0, 0, 2000, 4000);
            ((android.widget.EditText) states.requireView().findViewById(R.id.searchEditText)).setText("Illinois");
            LiveCameraTest.settle();
            list.measure(0, 0);
            list.layout(0, 0, 2000, 4000);
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            for (int i = 0; i < 60 && dranonix.virtual.face.makeover.selfiemakeup.beautycamera.datamodel.ConsultationBipaDataModel.INSTANCE.getBipaRegion().isEmpty(); i++) {
                LiveCameraTest.settle();
            }
            assertEquals("IL", dranonix.virtual.face.makeover.selfiemakeup.beautycamera.datamodel.ConsultationBipaDataModel.INSTANCE.getBipaRegion());
            states.requireView().findViewById(R.id.confirmButton).performClick();
            for (int i = 0; i < 60 && states.getDialog() != null; i++) {
                LiveCameraTest.settle();
            }
            assertTrue("Confirm closes the list", states.getDialog() == null);
            android.content.Intent start = org.robolectric.Shadows.shadowOf(home.get()).getNextStartedActivity();
            while (start != null && start.getData() == null) {
                start = org.robolectric.Shadows.shadowOf(home.get()).getNextStartedActivity();
            }
            assertEquals("Confirm opens the brand's start link", "ymk://action/promotion?id=spring-collection", start == null ? null : start.getDataString());
            home.pause().stop().destroy();
            ActivityController<dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.AiBaCameraActivity> advisor = org.robolectric.Robolectric.buildActivity(
                    dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.AiBaCameraActivity.class, new android.content.Intent().putExtra("AI_MODE", "FOUNDATION")).setup();
            androidx.fragment.app.DialogFragment notice = null;
            for (int i = 0; i < 60 && notice == null; i++) {
                LiveCameraTest.settle();
                notice = (androidx.fragment.app.DialogFragment) advisor.get().getSupportFragmentManager().findFragmentByTag("BipaAnnounceFragment");
            }
            assertTrue("the state's notice shows", notice != null);
            assertEquals("IL", android.net.Uri.parse(notice.requireArguments().getString("WebViewFragment_PARAM_WEB_URL")).getQueryParameter("state"));
            advisor.pause().stop().destroy();
        } finally {
            com.torletro.youcammakeup.kernelctrl.TestConfigHelper.getInstance().setLauncherAbTesting(com.torletro.youcammakeup.kernelctrl.TestConfigHelper.LauncherABTesting.DEFAULT);
        }
    }

    /**
     * A brand with no eye colour product (one the content data doesn't hold), on a device that keeps the lenses of eye
     * colour products that the server withdrew after home downloaded them (its next sync marks them removed): the eye colour
     * opens the live panel, "no lens" then a tile per lens; a lens tapped goes on in its product's colour, marked, and "no
     * lens" takes it off.
     */
    @Test
    public void theLiveEyeColourPanelPutsAKeptLensOnTheCameraAndNoLensTakesItOff() throws Exception {
        java.util.List<String> lenses = java.util.List.of("pattern-eyecolor-hazel", "pattern-eye_contact");
        openHome(() -> lenses.stream().allMatch(lens -> database.PatternDao.query(DatabaseAccess.getReadableDatabase(), lens) != null));
        File data = temp.newFolder("content");
        org.apache.commons.io.FileUtils.copyDirectory(new File("stubs/contentserver/data"), data);
        java.nio.file.Path skusFile = new File(data, "skus.json").toPath();
        org.json.JSONArray skus = new org.json.JSONArray(new String(java.nio.file.Files.readAllBytes(skusFile), "UTF-8"));
        for (int i = 0; i < skus.length(); i++) {
            if ("eye_contact".equals(skus.getJSONObject(i).getString("type"))) {
                skus.getJSONObject(i).put("removed", true);
            }
        }
        java.nio.file.Files.write(skusFile, skus.toString().getBytes("UTF-8"));
        server.stop();
        server = ContentServer.start(data);
        RuntimeEnvironment.getApplication().getSharedPreferences("YMKNetworkAPI", Context.MODE_PRIVATE).edit()
                .putString("SERVER_URL", server.getUrl()).commit();
        openHome(() -> java.util.stream.Stream.of("sku-eyecolor-hazel", "sku-eyecolor-ocean").noneMatch(sku ->
                dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuDao.hasSku(DatabaseAccess.getReadableDatabase(), sku, false)));
        enterTheMode("99");
        // the start goes on behind the subscription offer that a device used before shows first
        LiveCameraTest.settleUntil(ConsultationModeUnit::isInitialized);
        camera = LiveCameraTest.openCamera();
        Fragment panel = openPanel(LiveCategoryCtrl.LiveCategory.EYE_CONTACT);
        assertEquals(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.livemakeup.LiveEyeContactPanel.class, panel.getClass());
        android.widget.GridView tiles = panel.requireView().findViewById(R.id.livemakeupPatternList);
        LiveEyeContactPatternAdapter adapter = (LiveEyeContactPatternAdapter) tiles.getAdapter();
        assertTrue(adapter.getView(0, null, tiles) instanceof LiveEyeContactPatternAdapter.EyeContactNullPatternView);
        assertEquals(3, adapter.getCount());
        int hazel = adapter.getItem(1).patternId.equals(lenses.get(0)) ? 1 : 2;
        com.pf.makeupcam.camera.ApplyEffectCtrl effects = ((LiveBaseFragment) panel).cameraCtrl.getLiveMakeupCtrl().getApplyEffectCtrl();
        tiles.performItemClick(null, hazel, hazel);
        LiveCameraTest.settle();
        assertEquals(hazel, adapter.getSelectedPosition());
        assertTrue(effects.getAppliedEffects().get(BeautyMode.EYE_CONTACT).getValue() > 0);
        assertEquals(0x8E7618, PanelDataCenter.getCurrentEffect(BeautyMode.EYE_CONTACT).getColorItems().get(0).getColor().getColor() & 0xFFFFFF);
        tiles.performItemClick(null, 0, 0);
        LiveCameraTest.settle();
        assertEquals(0, adapter.getSelectedPosition());
        assertEquals(0, effects.getAppliedEffects().get(BeautyMode.EYE_CONTACT).getValue());
    }

    /** The mode's random colour of a hidden panel: one colour, or two with the second picked, gives the first row. */
    @Test
    public void theRandomColourOfAShortPaletteIsItsFirstRow() {
        LiveBaseFragment panel = new dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.paging.LooksPagingPanel();
        assertEquals(0, panel.randomIndexExcluding(1, 0));
        assertEquals(0, panel.randomIndexExcluding(2, 1));
    }

    /** Opens home outside the mode, whose SKU refresh syncs the server's SKUs and downloads them, until the condition holds. */
    private static void openHome(java.util.function.BooleanSupplier synced) throws Exception {
        ActivityController<dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LauncherActivity> home =
                org.robolectric.Robolectric.buildActivity(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LauncherActivity.class).setup();
        LiveCameraTest.settleUntil(synced);
        assertTrue("home's SKU sync", synced.getAsBoolean());
        home.pause().stop().destroy();
    }

    /** Taps the list's second row (the first product) once the list shows it. */
    static void tapSecondRow(androidx.recyclerview.widget.RecyclerView list) throws Exception {
        tapRow(list, 1);
    }

    static void tapRow(androidx.recyclerview.widget.RecyclerView list, int position) throws Exception {
        for (int i = 0; i < 20 && (list.getAdapter() == null || list.getAdapter().getItemCount() <= position); i++) {
            LiveCameraTest.settle();
        }
        list.measure(0, 0);
        list.layout(0, 0, 2000, 200);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        LiveCameraTest.settle();
    }

    private static Class<?> panel(String name) throws ClassNotFoundException {
        return Class.forName("dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode." + name);
    }
}
