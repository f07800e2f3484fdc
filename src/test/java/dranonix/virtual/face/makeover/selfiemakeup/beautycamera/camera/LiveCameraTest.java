package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.time.Duration;

import base.ActivityStarter;
import app.ui.DatabaseAccess;
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LauncherActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.StartTest;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.CameraLipstickPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.CameraPaletteAdapter;
import com.pf.ymk.model.BeautyMode;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.EyeShadowCameraPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuDao;
import contentserver.ContentServer;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.EyebrowMakeupPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.CameraActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.GpuBenchmarkActivity;

/** The live makeup camera as the home screen's camera tile opens it, on Robolectric's camera. */
@RunWith(RobolectricTestRunner.class)
public class LiveCameraTest {
    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        server = ContentServer.start(new File("stubs/contentserver/data"));
        RuntimeEnvironment.getApplication().getSharedPreferences("YMKNetworkAPI", Context.MODE_PRIVATE).edit()
                .putString("SERVER_URL", server.getUrl()).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * LiveCategoryCtrl reads consultation mode once, when its class loads, and keeps it for the process: the
     * tests that turn the mode on load the class first, so that every test's camera strip is the plain one.
     */
    public static boolean categoriesLoadedWithTheModeOff() {
        return !LiveCategoryCtrl.isConsultationMode;
    }

    /** Opens the camera the way the home tile does, with the camera permission and a front camera. */
    static ActivityController<CameraActivity> openCamera() throws Exception {
        return openCamera(new Intent());
    }

    /** Opens the camera with the extras that the deep link or the caller hands it; its permission is asked and allowed. */
    static ActivityController<CameraActivity> openCamera(Intent extras) throws Exception {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, front);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityStarter.startCameraActivity(home);
        Intent started = shadowOf(home).getNextStartedActivity().putExtras(extras);
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class, started).setup();
        settle();
        allowAskedPermission(controller);
        // The first start measures the device: the benchmark screen runs and hands back its result.
        org.robolectric.shadows.ShadowActivity.IntentForResult benchmark = shadowOf(controller.get()).getNextStartedActivityForResult();
        if (benchmark != null && benchmark.requestCode == 999) {
            assertEquals(GpuBenchmarkActivity.class.getName(), benchmark.intent.getComponent().getClassName());
            ActivityController<GpuBenchmarkActivity> measured = Robolectric.buildActivity(GpuBenchmarkActivity.class, benchmark.intent).setup();
            controller.pause();
            shadowOf(controller.get()).receiveResult(benchmark.intent, shadowOf(measured.get()).getResultCode(), null);
            controller.resume();
        }
        // The device hands the camera its preview surface.
        LiveCameraCtrl ctrl = controller.get().cameraHandler.liveCameraCtrl;
        ctrl.surfaceCreated(ctrl.previewView.getHolder());
        settle();
        return controller;
    }

    /**
     * The camera's hint asks for its permission: the user taps OK, and allows the system's question, which pauses the
     * screen while it is asked, as on a device.
     */
    static void allowAskedPermission(ActivityController<CameraActivity> controller) throws Exception {
        answerAskedPermission(controller, true);
    }

    private static void answerAskedPermission(ActivityController<CameraActivity> controller, boolean allow) throws Exception {
        if (allow && controller.get().checkSelfPermission(android.Manifest.permission.CAMERA) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            return; // allowed on an earlier opening: the camera asks no more
        }
        android.app.Dialog hint = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue("the camera asks for its permission", hint != null && hint.isShowing());
        ((androidx.appcompat.app.AlertDialog) hint).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(controller.get()).getLastRequestedPermission();
        assertNotNull("the system's permission question", asked);
        controller.pause();
        int[] answers = new int[asked.requestedPermissions.length];
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        } else {
            java.util.Arrays.fill(answers, android.content.pm.PackageManager.PERMISSION_DENIED);
        }
        controller.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answers);
        controller.resume();
        settle();
    }

    /** Taps the tab in the camera's category strip. */
    static void tapTab(CameraActivity activity, LiveCategoryCtrl.TabCategory tab) throws Exception {
        LiveCategoryCtrl categories = activity.cameraHandler.liveCameraCtrl.categoryCtrl;
        tapRow(categories.categoryRecyclerView, categories.categoryAdapter.indexOf(tab));
    }

    /** Taps the category in the makeup tab's panel. */
    static void tapCategory(CameraActivity activity, LiveCategoryCtrl.LiveCategory category) throws Exception {
        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(R.id.livePanelMainMenuRecyclerView);
        tapRow(list, ((LiveCategoryCtrl.CategoryAdapter) list.getAdapter()).indexOf(category, ""));
    }

    private static void tapRow(androidx.recyclerview.widget.RecyclerView list, int position) throws Exception {
        assertTrue("no such row", position >= 0);
        list.scrollToPosition(position);
        list.measure(0, 0);
        list.layout(0, 0, 2000, 200);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.librarypicker.MediaStoreRule.finishWork();
    }

    /** Lets the camera's work run, as settle does, until the condition holds (a slow machine takes longer). */
    static void settleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.librarypicker.MediaStoreRule.finishWork();
    }

    /** The palette's row of the SKU. */
    static int rowOf(CameraPaletteAdapter adapter, String guid) {
        int row = 1;
        while (!guid.equals(((app.editing.ColorItemAdapter.ColorItem) adapter.getItem(row)).getGuid())) {
            row++;
        }
        return row;
    }

    private ActivityController<CameraActivity> camera;

    @After
    public void closeCamera() {
        if (camera != null) {
            // The camera's end puts its shared state back (the SKU white list, the engine's session).
            camera.pause().stop().destroy();
        }
        // The SKUs and looks that a test stored or synced go with it, and the camera's live settings (a look's, a pick's).
        DatabaseAccess.clearData2();
        for (BeautyMode mode : BeautyMode.values()) {
            com.pf.makeupcam.camera.LiveSettingCtrl.getInstance().putSetting(mode, null);
        }
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.DatabaseOpenHelper.Holder.INSTANCE.close();
    }

    /** Opens the camera as the home tile does, then the makeup tab's panel of the category. */
    private void openMakeupPanel(LiveCategoryCtrl.LiveCategory category) throws Exception {
        camera = openCamera();
        tapTab(camera.get(), LiveCategoryCtrl.TabCategory.MAKEUP);
        tapCategory(camera.get(), category);
    }

    private static Class<?> shownPanel(CameraActivity activity) {
        androidx.fragment.app.Fragment panel = activity.getSupportFragmentManager().findFragmentById(R.id.cameraPanelContainer);
        // A panel counts once the user sees it: it and the panel container are shown.
        return panel == null || panel.getView() == null || !panel.getView().isShown() ? null : panel.getClass();
    }

    /** The camera asks for its permission (openCamera allows it); then the benchmark runs and the camera starts. */
    @Test
    public void theCameraTileOpensTheLiveCameraOnTheFrontCameraWithTheLooks() throws Exception {
        camera = openCamera();
        assertTrue(QuickLaunchPreferenceHelper.QuickLaunchPrefs.isBenchmarkDone());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(camera.get().cameraHandler.liveCameraCtrl.camera != null);
        assertEquals(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.LookEffectPanel.class, shownPanel(camera.get()));
    }

    /** The looks tab names the looks that it downloads by their stored names, as the editor's looks bar does. */
    @Test
    public void theLooksTabNamesEachLookByItsName() throws Exception {
        camera = openCamera();
        androidx.recyclerview.widget.RecyclerView list = camera.get().findViewById(R.id.liveLookList);
        settleUntil(() -> list.getAdapter().getItemCount() > 2);
        list.measure(0, 0);
        list.layout(0, 0, 2000, 200);
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((android.widget.TextView) list.getChildAt(i).findViewById(R.id.lookItemName)).getText().toString());
        }
        assertTrue(names.toString(), names.contains("Natural glow") && names.contains("Office day"));
    }

    /** The tapped look's row is marked apart from the others; the next tapped one takes the mark. */
    @Test
    public void theLooksTabMarksTheTappedLook() throws Exception {
        final String before = com.pf.makeupcam.camera.CameraMakeupState.getInstance().getLookGuid();
        try {
            camera = openCamera();
            androidx.recyclerview.widget.RecyclerView list = camera.get().findViewById(R.id.liveLookList);
            settleUntil(() -> list.getAdapter().getItemCount() > 2);
            list.measure(0, 0);
            list.layout(0, 0, 2000, 200);
            java.util.function.IntUnaryOperator colour = row -> ((android.graphics.drawable.GradientDrawable) list.getChildAt(row)
                    .getBackground().getCurrent()).getColor().getDefaultColor();
            list.getChildAt(1).performClick();
            settle();
            assertTrue(colour.applyAsInt(1) != colour.applyAsInt(2));
            list.getChildAt(2).performClick();
            settle();
            assertTrue(colour.applyAsInt(2) != colour.applyAsInt(1));
        } finally {
            com.pf.makeupcam.camera.CameraMakeupState.getInstance().setLookGuid(before);
        }
    }

    /** Refused, the camera stays off, and the refusal's leave button goes home. */
    @Test
    public void aRefusedCameraPermissionLeavesForHome() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityStarter.startCameraActivity(home);
        camera = Robolectric.buildActivity(CameraActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        settle();
        answerAskedPermission(camera, false);
        assertTrue(camera.get().cameraHandler.liveCameraCtrl.camera == null);
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(LauncherActivity.class.getName(), shadowOf(camera.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(camera.get().isFinishing());
    }

    /**
     * Back on a makeup category goes back to the category list; back on the list leaves the camera for home. The
     * category's panel, on the phone's screen, leaves the category strip in sight below it.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void backGoesBackToTheCategoriesThenHome() throws Exception {
        openMakeupPanel(LiveCategoryCtrl.LiveCategory.LIP_COLOR);
        assertTrue(camera.get().findViewById(R.id.categoryRecyclerView).getGlobalVisibleRect(new android.graphics.Rect()));
        camera.get().onBackPressed();
        settle();
        assertEquals(CameraSettingPanel.class, shownPanel(camera.get()));
        assertTrue(!camera.get().isFinishing());
        while (shadowOf(camera.get()).getNextStartedActivity() != null) {
            // the screens that the camera opened before (the benchmark)
        }
        camera.get().onBackPressed();
        settle();
        assertEquals(LauncherActivity.class.getName(), shadowOf(camera.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(camera.get().isFinishing());
    }

    /**
     * A lipstick picked, then another category's panel, then the lip colour panel again: the panel marks the pick
     * that the camera wears.
     */
    @Test
    public void aPickedLipstickIsMarkedWhenItsPanelOpensAgain() throws Exception {
        try {
            CameraLipstickPanel panel = openLipPanel();
            tapRow(panel.requireView().findViewById(R.id.livePanelMainMenuRecyclerView), 1);
            assertEquals("lip-acme", appliedLip().getPaletteGuid());
            for (LiveCategoryCtrl.LiveCategory category : new LiveCategoryCtrl.LiveCategory[]{LiveCategoryCtrl.LiveCategory.BLUSH,
                    LiveCategoryCtrl.LiveCategory.LIP_COLOR}) {
                camera.get().onBackPressed();
                settle();
                tapCategory(camera.get(), category);
            }
            panel = (CameraLipstickPanel) camera.get().getSupportFragmentManager().findFragmentById(R.id.cameraPanelContainer);
            assertEquals(1, panel.paletteAdapter2.getSelectedPosition());
        } finally {
            clearLip();
        }
    }

    /** The colour picker that a lipstick pick opened closes when back leaves the lipstick panel for the categories. */
    @Test
    public void backFromThePanelClosesItsColourPicker() throws Exception {
        try {
            CameraLipstickPanel panel = openLipPanel();
            tapRow(panel.requireView().findViewById(R.id.livePanelMainMenuRecyclerView), 1);
            assertEquals(android.view.View.VISIBLE, camera.get().findViewById(R.id.colorPickerAdjuster).getVisibility());
            camera.get().onBackPressed();
            settle();
            assertEquals(CameraSettingPanel.class, shownPanel(camera.get()));
            assertEquals(android.view.View.GONE, camera.get().findViewById(R.id.colorPickerAdjuster).getVisibility());
        } finally {
            clearLip();
        }
    }

    /** The camera's options button opens its choices: the 10 s timer is set and the face reshape goes on the camera. */
    @Test
    public void theOptionsSetTheTimerAndPutTheFaceReshapeOnTheCamera() throws Exception {
        camera = openCamera();
        LiveCameraCtrl ctrl = camera.get().cameraHandler.liveCameraCtrl;
        assertTrue(camera.get().findViewById(R.id.cameraMoreOptionButton).isShown());
        camera.get().findViewById(R.id.cameraMoreOptionButton).performClick();
        android.app.Dialog options = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        options.findViewById(R.id.moreOptionTimer10).performClick();
        LivePanelsTest.drag(options.findViewById(R.id.moreOptionFaceReshape), 40);
        try {
            CameraCtrl.getEffectExecutor(ctrl).submit(() -> null).get(60, java.util.concurrent.TimeUnit.SECONDS);
            assertEquals(10, CameraCtrl.getPanelController(ctrl).getDisplayedTimer().seconds);
            assertTrue(CameraCtrl.getTimerState(ctrl).enabled);
            assertEquals(40, com.pf.makeupcam.camera.LiveMakeupCtrl.getInstance().getEffectSettings().get(BeautyMode.FACE_RESHAPE).getValue());
        } finally {
            ctrl.getEffectEngine().clear(BeautyMode.FACE_RESHAPE);
        }
    }

    @Test
    public void eachTabShowsItsPanel() throws Exception {
        camera = openCamera();
        tapTab(camera.get(), LiveCategoryCtrl.TabCategory.EFFECTS);
        assertEquals(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.paging.EffectsPagingPanel.class, shownPanel(camera.get()));
        tapTab(camera.get(), LiveCategoryCtrl.TabCategory.MAKEUP);
        assertEquals(CameraSettingPanel.class, shownPanel(camera.get()));
        // the strip's names are light on its dark ground
        LiveCategoryCtrl categories = camera.get().cameraHandler.liveCameraCtrl.categoryCtrl;
        android.widget.TextView name = categories.categoryRecyclerView.findViewHolderForAdapterPosition(
                categories.categoryAdapter.indexOf(LiveCategoryCtrl.TabCategory.MAKEUP)).itemView.findViewById(R.id.category);
        assertEquals(android.graphics.Color.WHITE, name.getCurrentTextColor());
        tapTab(camera.get(), LiveCategoryCtrl.TabCategory.LOOKS);
        assertEquals(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.LookEffectPanel.class, shownPanel(camera.get()));
        tapTab(camera.get(), LiveCategoryCtrl.TabCategory.HAIR);
        assertEquals(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.CameraHairCategoryPanel.class, shownPanel(camera.get()));
        tapTab(camera.get(), LiveCategoryCtrl.TabCategory.RETOUCH);
        assertEquals(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.LiveRetouchPanel.class, shownPanel(camera.get()));
    }

    /** The retouch tab's skin smoothing slider, dragged, sets the camera's face smoothing. */
    @Test
    public void theRetouchSkinSmoothingSliderGoesOnTheCamera() throws Exception {
        camera = openCamera();
        tapTab(camera.get(), LiveCategoryCtrl.TabCategory.RETOUCH);
        LivePanelsTest.drag(camera.get().findViewById(R.id.skinSmoothSeekBar), 40);
        settle();
        assertEquals(40, camera.get().cameraHandler.liveCameraCtrl.getSession().getFaceConfig().getIntensity());
        assertTrue(camera.get().cameraHandler.liveCameraCtrl.getSession().getFaceConfig().isEnabled());
    }

    /** The makeup tab lists the categories; each opens its panel, whose close button goes back to the list. */
    @Test
    public void theMakeupTabOpensEachCategorysPanel() throws Exception {
        java.util.Map<LiveCategoryCtrl.LiveCategory, Class<?>> panels = new java.util.LinkedHashMap<>();
        panels.put(LiveCategoryCtrl.LiveCategory.LIP_COLOR, dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.CameraLipstickPanel.class);
        panels.put(LiveCategoryCtrl.LiveCategory.EYE_SHADOW, dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.EyeShadowCameraPanel.class);
        panels.put(LiveCategoryCtrl.LiveCategory.EYE_LINER, dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.EyeLinerPanel.class);
        panels.put(LiveCategoryCtrl.LiveCategory.EYELASHES, dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.EyelashPanel.class);
        panels.put(LiveCategoryCtrl.LiveCategory.EYE_BROW, dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.EyebrowMakeupPanel.class);
        panels.put(LiveCategoryCtrl.LiveCategory.EYE_CONTACT, dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.CameraEyeColorPanel.class);
        panels.put(LiveCategoryCtrl.LiveCategory.BLUSH, dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.BlushPanel.class);
        panels.put(LiveCategoryCtrl.LiveCategory.FOUNDATION, dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.FoundationPanel.class);
        panels.put(LiveCategoryCtrl.LiveCategory.CONTOUR, dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.CameraFaceContourPanel.class);
        panels.put(LiveCategoryCtrl.LiveCategory.HIGHLIGHT, dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.HighlightPanel.class);
        camera = openCamera();
        tapTab(camera.get(), LiveCategoryCtrl.TabCategory.MAKEUP);
        for (java.util.Map.Entry<LiveCategoryCtrl.LiveCategory, Class<?>> entry : panels.entrySet()) {
            tapCategory(camera.get(), entry.getKey());
            assertEquals(entry.getKey().name(), entry.getValue(), shownPanel(camera.get()));
            camera.get().findViewById(R.id.livePanelCloseBtnContainer).performClick();
            settle();
            assertEquals(CameraSettingPanel.class, shownPanel(camera.get()));
        }
    }

    /** Back from the editor to the hair camera: the camera opens on the hair panel. */
    @Test
    public void theHairCameraOpensOnTheHairPanel() throws Exception {
        camera = openCamera(new Intent().putExtra("HairCamMode", true));
        assertEquals(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.CameraHairCategoryPanel.class, shownPanel(camera.get()));
    }

    /** A try-NFT-look link: the NFT router asks the server for the NFT looks and opens the camera on them. */
    @Test
    public void anNftLookLinkOpensTheCameraOnItsNftLooks() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("ymk://action/trynftlook?guid=look-pastel-pop&editMode=Live"));
        Activity deepLink = Robolectric.buildActivity(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.DeepLinkActivity.class, link).setup().get();
        Intent routed = shadowOf(deepLink).getNextStartedActivity();
        Activity router = Robolectric.buildActivity(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.NftRedirectActivity.class, routed).setup().get();
        Intent toCamera = null;
        for (int i = 0; i < 300 && toCamera == null; i++) {
            settle();
            toCamera = shadowOf(router).getNextStartedActivity();
        }
        assertNotNull("the router opens the camera", toCamera);
        assertTrue(toCamera.getBooleanExtra("is_nft_tab", false));
        camera = openCamera(toCamera);
        assertEquals(app.look.panel.NftNorviTix.class, shownPanel(camera.get()));
        // The page's presenter (LookCategoryPresenter) lists the server's NFT look.
        app.look.panel.NftNorviTix page = (app.look.panel.NftNorviTix) camera.get().getSupportFragmentManager().findFragmentById(R.id.cameraPanelContainer);
        assertTrue(page.presenter instanceof app.look.panel.LookCategoryPresenter);
        assertTrue(page.presenter.isLookListed("look-pastel-pop"));
    }

    /** A try-SKU link: the camera takes the SKU as its request and opens the SKU's category. */
    @Test
    public void aTrySkuLinkOpensTheSkusCategory() throws Exception {
        camera = openCamera(new Intent().putExtra("LiveCameraMode", true)
                .putExtra("extra_sku_guid", "sku-blush-peach").putExtra("extra_sku_type", "blush").putExtra("SkuType", "blush"));
        LiveCameraCtrl ctrl = camera.get().cameraHandler.liveCameraCtrl;
        assertEquals(ctrl.SOURCE_SKU, ctrl.skuSourceMode);
        assertEquals("sku-blush-peach", ctrl.skuGuid);
        assertEquals(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.BlushPanel.class, shownPanel(camera.get()));
        assertEquals(LiveCategoryCtrl.LiveCategory.BLUSH, ctrl.currentCategory);
    }

    /** A request that names neither a SKU nor a look, after a try-SKU link: the camera takes it in as its request. */
    @Test
    public void aRequestWithoutSkuOrLookAfterATrySkuLinkIsTakenIn() throws Exception {
        camera = openCamera(new Intent().putExtra("LiveCameraMode", true)
                .putExtra("extra_sku_guid", "sku-blush-peach").putExtra("extra_sku_type", "blush").putExtra("SkuType", "blush"));
        LiveCameraCtrl ctrl = camera.get().cameraHandler.liveCameraCtrl;
        ctrl.handleIntentChange(new Intent().putExtra("LiveCameraMode", true));
        settleUntil(() -> ctrl.previousSourceMode == ctrl.SOURCE_LOOK);
        assertEquals(ctrl.SOURCE_LOOK, ctrl.previousSourceMode);
    }

    /**
     * The try-SKU link, through the link router, after the SKU query stored the server's SKUs: the camera opens its
     * lipstick panel and downloads the linked SKU's files (its palette and patterns).
     */
    @Test
    public void aTrySkuLinkOpensTheLipstickPanelAndDownloadsTheSku() throws Exception {
        LivePanelsTest.updateSkus();
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("ymk://action/trysku/lipstick?SkuGuid=sku-lipstick-rose"));
        Activity router = Robolectric.buildActivity(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.DeepLinkActivity.class, link).setup().get();
        camera = openCamera(shadowOf(router).getNextStartedActivity());
        assertEquals(CameraLipstickPanel.class, shownPanel(camera.get()));
        assertTrue(database.SkuDao.querySkuGuids(DatabaseAccess.getReadableDatabase(), BeautyMode.LIP_STICK).contains("sku-lipstick-rose"));
    }

    /**
     * A try-look link: the camera downloads the look from the content server and puts it on as the
     * camera's makeup, each of its SKUs' features at the look's intensity.
     */
    @Test
    public void aLookLinkPutsTheLookOnTheCamerasMakeupState() throws Exception {
        final String before = com.pf.makeupcam.camera.CameraMakeupState.getInstance().getLookGuid();
        try {
            LivePanelsTest.storeBrandSku("sku-lipstick-rose", "acme", "lipstick", com.pf.ymk.model.BeautyMode.LIP_STICK);
            LivePanelsTest.storeBrandSku("sku-eyeshadow-dusk", "acme", "eye_shadow", com.pf.ymk.model.BeautyMode.EYE_SHADOW);
            camera = openCamera(new Intent().putExtra("LiveCameraMode", true).putExtra("extra_look_guid", "look-evening-party"));
            settle();
            LiveCameraCtrl ctrl = camera.get().cameraHandler.liveCameraCtrl;
            assertTrue(ctrl.usedLookGuids.contains("look-evening-party"));
            assertEquals("Evening party", ((android.widget.TextView) camera.get().findViewById(R.id.tryLookName)).getText().toString());
            assertEquals("look-evening-party", com.pf.makeupcam.camera.CameraMakeupState.getInstance().getLookGuid());
            assertEquals("every apply came back", 0, ctrl.applyingEffectCount);
            java.util.Map<com.pf.ymk.model.BeautyMode, effects.EffectParams> applied = ctrl.getPreviewController().getMakeupCtrl().getEffectSettings();
            assertEquals(80, applied.get(com.pf.ymk.model.BeautyMode.LIP_STICK).getValue());
            assertEquals(70, applied.get(com.pf.ymk.model.BeautyMode.EYE_SHADOW).getValue());
        } finally {
            com.pf.makeupcam.camera.CameraMakeupState.getInstance().setLookGuid(before);
        }
    }

    /**
     * The eye shadow panel opened after a look marks the look's eye shadow and its pattern, and the camera keeps it on.
     */
    @Test
    public void theEyeShadowPanelOpenedAfterALookMarksItAndKeepsItOnTheCamera() throws Exception {
        LivePanelsTest.storeBrandSku("sku-eyeshadow-dusk", "acme", "eye_shadow", BeautyMode.EYE_SHADOW);
        camera = openCamera(new Intent().putExtra("LiveCameraMode", true).putExtra("extra_look_guid", "look-smoky-eyes"));
        tapTab(camera.get(), LiveCategoryCtrl.TabCategory.MAKEUP);
        tapCategory(camera.get(), LiveCategoryCtrl.LiveCategory.EYE_SHADOW);
        EyeShadowCameraPanel panel = (EyeShadowCameraPanel) camera.get().getSupportFragmentManager().findFragmentById(R.id.cameraPanelContainer);
        assertEquals(rowOf(panel.paletteAdapter, "sku-eyeshadow-dusk"), panel.paletteAdapter.getSelectedPosition());
        assertTrue(panel.patternAdapter.hasSelection());
        assertTrue(camera.get().cameraHandler.liveCameraCtrl.getApplyEffectCtrl().getAppliedEffects().containsKey(BeautyMode.EYE_SHADOW));
    }

    /** The looks tab, where the camera opens, lists the content server's looks (downloaded) after the original one; a tapped look goes on the camera. */
    @Test
    public void aLookTappedInTheLooksTabGoesOnTheCamera() throws Exception {
        final String before = com.pf.makeupcam.camera.CameraMakeupState.getInstance().getLookGuid();
        try {
            camera = openCamera();
            androidx.recyclerview.widget.RecyclerView list = camera.get().findViewById(R.id.liveLookList);
            for (int i = 0; i < 20 && list.getAdapter().getItemCount() < 2; i++) {
                settle();
            }
            list.measure(0, 0);
            list.layout(0, 0, 2000, 200);
            // a tap as the screen reader or ./start gives it: a click with no touch
            list.getChildAt(1).performClick();
            settle();
            String look = com.pf.makeupcam.camera.CameraMakeupState.getInstance().getLookGuid();
            assertTrue(look, look != null && look.startsWith("look-") && new File("stubs/contentserver/data/files/looks", look).isDirectory());
        } finally {
            com.pf.makeupcam.camera.CameraMakeupState.getInstance().setLookGuid(before);
        }
    }

    /** The effects tab lists the server's packs, each with its effect after it; a tapped effect goes on the live filter as the colour effect, at its strength. */
    @Test
    public void anEffectTappedInTheEffectsTabGoesOnTheCamera() throws Exception {
        try {
            camera = openCamera();
            tapTab(camera.get(), LiveCategoryCtrl.TabCategory.EFFECTS);
            androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) camera.get()
                    .getSupportFragmentManager().findFragmentById(R.id.cameraPanelContainer).getView();
            settleUntil(() -> list.getAdapter().getItemCount() > 2);
            list.measure(0, 0);
            list.layout(0, 0, 2000, 200);
            // Row 0 is the original, 1 the film pack, 2 its effect "Film" (strength 60); the finger's touch goes
            // through the list to the row, as on the screen.
            android.view.View row = list.findViewHolderForAdapterPosition(2).itemView;
            long now = android.os.SystemClock.uptimeMillis();
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, row.getLeft() + 5, 5, 0));
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, row.getLeft() + 5, 5, 0));
            java.util.function.Supplier<effects.EffectParams> film = () -> com.pf.makeupcam.camera.LiveMakeupCtrl
                    .getInstance().getEffectSettings().get(com.pf.ymk.model.BeautyMode.COLOR_EFFECT);
            settleUntil(() -> film.get() != null);
            assertEquals(60, film.get().getValue());
        } finally {
            com.pf.makeupcam.camera.LiveMakeupCtrl.getInstance().getApplyEffectCtrl().clear(com.pf.ymk.model.BeautyMode.COLOR_EFFECT);
        }
    }

    /** A long press on a look in the looks tab opens the favourite menu; its first entry keeps the look as a favourite. */
    @Test
    public void aLongPressedLookIsKeptAsAFavourite() throws Exception {
        database.LookDao.insert(DatabaseAccess.getWritableDatabase2(), new com.pf.ymk.model.YMKPrimitiveData.PrimitiveLookData(
                "rose", "Rose", "", com.pf.ymk.model.YMKPrimitiveData.SourceType.DEFAULT, false));
        camera = openCamera();
        androidx.recyclerview.widget.RecyclerView list = camera.get().findViewById(R.id.liveLookList);
        list.measure(0, 0);
        list.layout(0, 0, 2000, 200);
        long now = android.os.SystemClock.uptimeMillis();
        list.getChildAt(1).dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        settle();
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        settle();
        assertEquals(java.util.Collections.singletonList("rose"), database.LookDao.queryFavoriteGuids(DatabaseAccess.getReadableDatabase()));
    }

    /**
     * The start-up brings the content server's SKUs: the home screen's query stores them, the next
     * start's SKU update downloads their templates (palettes and patterns), and the camera's blush
     * panel lists the server's blushes after its "none"; tapped, one goes on the camera.
     */
    @Test
    public void theServersSkusReachTheCameraPanelsThroughTheStartUp() throws Exception {
        QuickLaunchPreferenceHelper.setOpeningTutorialShown(true);
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.SplashActivity.shouldOpenTutorial();
        Intent home = StartTest.nextScreen(StartTest.startSplash());
        assertEquals(LauncherActivity.class.getName(), home.getComponent().getClassName());
        Robolectric.buildActivity(LauncherActivity.class, home).setup();
        for (int i = 0; i < 400 && SkuDao.queryAllGuids(DatabaseAccess.getReadableDatabase()).isEmpty(); i++) {
            settle();
        }
        // the server's blushes (stubs/contentserver/data/skus.json), each listed once its template is in
        String[] blushes = {"sku-blush-peach", "sku-blush-rose"};
        for (int i = 0; i < 30 && !(database.SkuDao.hasSku(DatabaseAccess.getReadableDatabase(), blushes[0])
                && database.SkuDao.hasSku(DatabaseAccess.getReadableDatabase(), blushes[1])); i++) {
            StartTest.nextScreen(StartTest.startSplash());
            settle();
        }

        openMakeupPanel(LiveCategoryCtrl.LiveCategory.BLUSH);
        CameraPaletteAdapter palettes = (CameraPaletteAdapter) ((androidx.recyclerview.widget.RecyclerView) camera.get()
                .findViewById(R.id.cameraPanelContainer).findViewById(R.id.livePanelMainMenuRecyclerView)).getAdapter();
        assertEquals(1 + blushes.length, palettes.getItemCount());
        assertTrue(palettes.indexOfSku(blushes[1]) > 0);
        final int peach = palettes.indexOfSku(blushes[0]);
        assertTrue(peach > 0);
        // The stored SKU keeps its feature type (read on a worker thread, as the SKU queries are).
        java.util.concurrent.FutureTask<String> type = new java.util.concurrent.FutureTask<>(() ->
                com.torletro.youcammakeup.kernelctrl.sku.SkuManager.getInstance().findSku("sku-blush-peach", false).getFeatureType());
        new Thread(type).start();
        assertEquals("blush", type.get(60, java.util.concurrent.TimeUnit.SECONDS));
        // Tapped, it goes on the camera with the pattern that its template names.
        try {
            tapRow(camera.get().findViewById(R.id.cameraPanelContainer).findViewById(R.id.livePanelMainMenuRecyclerView), peach);
            assertEquals("pattern-blush", ((com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState.BeautyModeSettings)
                    com.pf.makeupcam.camera.LiveSettingCtrl.getInstance().getSetting(com.pf.ymk.model.BeautyMode.BLUSH)).getPatternGuid());
            // the panel's product line shows the stored SKU's brand and name
            android.widget.TextView brand = camera.get().findViewById(R.id.product_brand_name);
            settleUntil(() -> "Rosa Cosmetics".equals(brand.getText().toString()));
            assertEquals("Rosa Cosmetics", brand.getText().toString());
            assertTrue(brand.isShown());
            assertEquals("Peach glow blush", ((android.widget.TextView) camera.get().findViewById(R.id.product_name)).getText().toString());
        } finally {
            com.pf.makeupcam.camera.LiveSettingCtrl.getInstance().putSetting(com.pf.ymk.model.BeautyMode.BLUSH, null);
        }

        // In consultation mode the foundation category finds the server's foundations (skin_tone SKUs of two brands): the
        // consultation's multi-brand panel.
        LiveCameraTest.categoriesLoadedWithTheModeOff();
        QuickLaunchPreferenceHelper.Consultation.setEnabled(true, "", 0L);
        camera.get().cameraHandler.liveCameraCtrl.openCategory(LiveCategoryCtrl.LiveCategory.FOUNDATION, null);
        settle();
        assertEquals(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.FoundationPanel.class,
                camera.get().getSupportFragmentManager().findFragmentById(R.id.cameraPanelContainer).getClass());
    }

    /** A listed SKU tapped in a camera panel goes on the camera: its palette and pattern become the feature's live setting. */
    @Test
    public void aListedSkuPickedInThePanelGoesOnTheCamera() throws Exception {
        try {
            LivePanelsTest.storeBrandSku("blush-acme", "acme", "blush", com.pf.ymk.model.BeautyMode.BLUSH);
            openMakeupPanel(LiveCategoryCtrl.LiveCategory.BLUSH);
            tapRow(camera.get().findViewById(R.id.cameraPanelContainer).findViewById(R.id.livePanelMainMenuRecyclerView), 1);
            com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState.BeautyModeSettings applied =
                    (com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState.BeautyModeSettings) com.pf.makeupcam.camera.LiveSettingCtrl.getInstance().getSetting(com.pf.ymk.model.BeautyMode.BLUSH);
            assertEquals("blush-acme", applied.getPaletteGuid());
            assertEquals("pattern-BLUSH", applied.getPatternGuid());
            assertTrue(camera.get().cameraHandler.liveCameraCtrl.getApplyEffectCtrl().getAppliedEffects().containsKey(com.pf.ymk.model.BeautyMode.BLUSH));
        } finally {
            com.pf.makeupcam.camera.LiveSettingCtrl.getInstance().putSetting(com.pf.ymk.model.BeautyMode.BLUSH, null);
        }
    }
    /**
     * A listed eye shadow tapped in its panel goes on the camera: its colours are the eye shadow's
     * current mode state, and the colour picker, opened, first backs that palette's colours up.
     */
    @Test
    public void aPickedEyeShadowIsTheCurrentModeStateAndThePickerBacksItUp() throws Exception {
        String subPalette = null;
        try {
            LivePanelsTest.storeBrandSku("shadow-acme", "acme", "eye_shadow", com.pf.ymk.model.BeautyMode.EYE_SHADOW);
            // Its record lets the user give it colours of their own (the SKU's colour picker info, which a tapped palette hands the picker).
            app.sku.SkuJsonPair record = dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuDao
                    .queryJsonPair(DatabaseAccess.getWritableDatabase2(), "shadow-acme", com.torletro.youcammakeup.kernelctrl.networktaskmanager.Value.getLanguage());
            dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuDao.update(DatabaseAccess.getWritableDatabase2(), record.metadata,
                    com.torletro.youcammakeup.kernelctrl.networktaskmanager.Value.getLanguage(), record.json.put("colorPickerInfo", new org.json.JSONObject().put("enabled", true)), "NEW");
            openMakeupPanel(LiveCategoryCtrl.LiveCategory.EYE_SHADOW);
            // the content server's SKUs, which the camera syncs, are listed too: the row is found by its SKU
            androidx.recyclerview.widget.RecyclerView list = camera.get().findViewById(R.id.cameraPanelContainer).findViewById(R.id.livePanelMainMenuRecyclerView);
            tapRow(list, ((CameraPaletteAdapter) list.getAdapter()).indexOfSku("shadow-acme"));
            com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState.ModeState state = app.live.BeautyModeSkuManager.getCurrentModeState();
            assertEquals("shadow-acme", state.getPaletteGuid());
            assertEquals("pattern-EYE_SHADOW", state.getPatternGuid());
            assertTrue(camera.get().cameraHandler.liveCameraCtrl.getApplyEffectCtrl().getAppliedEffects().containsKey(com.pf.ymk.model.BeautyMode.EYE_SHADOW));
            EyeShadowCameraPanel panel = (EyeShadowCameraPanel) camera.get().getSupportFragmentManager().findFragmentById(R.id.cameraPanelContainer);
            subPalette = panel.skuUnit.getCurrentPalette().getSubPaletteGuid();
            panel.colorPickerUnit.show();
            settle();
            assertEquals(state.getItems().get(0).getColors(), store.PaletteStore.getInstance().getColors("shadow-acme", "pattern-EYE_SHADOW", subPalette));
        } finally {
            store.PaletteStore.getInstance().removeEntries("shadow-acme", subPalette);
            com.pf.makeupcam.camera.EffectManager.getInstance().setEffect(com.pf.ymk.model.BeautyMode.EYE_SHADOW, null);
        }
    }
    /**
     * An eye shadow whose record lets the user give it colours of their own opens the camera's colour picker when
     * tapped; a red value typed into the picker goes on the camera as the eye shadow's colour.
     */
    @Test
    public void aColourTypedIntoTheEyeShadowsPickerGoesOnTheCamera() throws Exception {
        String subPalette = null;
        try {
            // a SKU of its own: the picker's colours are kept in memory by its guid
            LivePanelsTest.storeBrandSku("shadow-picked", "acme", "eye_shadow", com.pf.ymk.model.BeautyMode.EYE_SHADOW);
            camera = openCamera();
            LiveCameraCtrl ctrl = camera.get().cameraHandler.liveCameraCtrl;
            ctrl.frameDrawnSubject.onNext(ctrl);
            for (int i = 0; i < 10 && !ctrl.previewShown; i++) {
                settle();
            }
            tapTab(camera.get(), LiveCategoryCtrl.TabCategory.MAKEUP);
            tapCategory(camera.get(), LiveCategoryCtrl.LiveCategory.EYE_SHADOW);
            // the content server's SKUs, which the camera syncs, are listed too: the row is found by its SKU
            androidx.recyclerview.widget.RecyclerView list = camera.get().findViewById(R.id.cameraPanelContainer).findViewById(R.id.livePanelMainMenuRecyclerView);
            tapRow(list, ((CameraPaletteAdapter) list.getAdapter()).indexOfSku("shadow-picked"));
            subPalette = ((EyeShadowCameraPanel) camera.get().getSupportFragmentManager().findFragmentById(R.id.cameraPanelContainer))
                    .skuUnit.getCurrentPalette().getSubPaletteGuid();
            assertEquals(android.view.View.VISIBLE, camera.get().findViewById(R.id.colorPickerAdjuster).getVisibility());
            dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.ColorPickerAdjusterTest
                    .type(camera.get().findViewById(R.id.cpBasicNumberPickerRedValue), "200");
            for (int i = 0; i < 10 && shadowColour() != android.graphics.Color.rgb(200, 0, 0); i++) {
                settle();
            }
            assertEquals(android.graphics.Color.rgb(200, 0, 0), shadowColour());
        } finally {
            store.PaletteStore.getInstance().removeEntries("shadow-picked", subPalette);
            com.pf.makeupcam.camera.EffectManager.getInstance().setEffect(com.pf.ymk.model.BeautyMode.EYE_SHADOW, null);
        }
    }

    /** The first colour of the eye shadow on the camera. */
    private static int shadowColour() {
        com.pf.makeupcam.camera.EffectColors.ColorEntry entry = ((com.pf.makeupcam.camera.EffectColors) com.pf.makeupcam.camera.EffectManager
                .getInstance().getEffectColors(com.pf.ymk.model.BeautyMode.EYE_SHADOW)).getEntries().get(0);
        return entry.getColors().get(entry.getColorIndex()).getColor();
    }

    /** A listed highlight and contour (a palette of two colours) tapped in its panel goes on the camera: colour 0 as the highlight, 1 as the contour; the row stays picked, and the none row takes it off. */
    @Test
    public void aPickedContourGoesOnTheCamera() throws Exception {
        try {
            LivePanelsTest.storeBrandSku("contour-acme", "acme", "face_contour_pattern", "highlight_contour", com.pf.ymk.model.BeautyMode.FACE_CONTOUR);
            openMakeupPanel(LiveCategoryCtrl.LiveCategory.CONTOUR);
            tapRow(camera.get().findViewById(R.id.cameraPanelContainer).findViewById(R.id.livePanelMainMenuRecyclerView), 1);
            com.pf.makeupcam.camera.EffectData applied = (com.pf.makeupcam.camera.EffectData)
                    com.pf.makeupcam.camera.EffectManager.getInstance().getEffect(com.pf.ymk.model.BeautyMode.FACE_CONTOUR);
            assertEquals("contour-acme", applied.getContour().getPaletteGuid());
            assertEquals(android.graphics.Color.RED, applied.getHighlight().getColors().get(applied.getHighlight().getColorIndex()).getColor());
            assertEquals(android.graphics.Color.MAGENTA, applied.getContour().getColors().get(applied.getContour().getColorIndex()).getColor());
            assertTrue(camera.get().cameraHandler.liveCameraCtrl.getApplyEffectCtrl().getAppliedEffects().containsKey(com.pf.ymk.model.BeautyMode.FACE_CONTOUR));
            // The applied pick stays the panel's choice.
            dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.CameraFaceContourPanel panel =
                    (dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.CameraFaceContourPanel) camera.get().getSupportFragmentManager().findFragmentById(R.id.cameraPanelContainer);
            assertEquals("contour-acme", panel.paletteAdapter.getSelectedItem().getGuid());
            // The colour picker opens on the applied highlight and contour colours.
            assertTrue(panel.colorPicker.isVisible());
            assertEquals(2, panel.colorPicker.getColors().size());
            // The none row takes the contour off the camera.
            tapRow(panel.requireView().findViewById(R.id.livePanelMainMenuRecyclerView), 0);
            org.junit.Assert.assertFalse(camera.get().cameraHandler.liveCameraCtrl.getApplyEffectCtrl().getAppliedEffects().containsKey(com.pf.ymk.model.BeautyMode.FACE_CONTOUR));
            org.junit.Assert.assertNull(com.pf.makeupcam.camera.EffectManager.getInstance().getEffect(com.pf.ymk.model.BeautyMode.FACE_CONTOUR));
        } finally {
            com.pf.makeupcam.camera.EffectManager.getInstance().setEffect(com.pf.ymk.model.BeautyMode.FACE_CONTOUR, null);
        }
    }

    /**
     * Opens the lip colour panel, with a listed lipstick (one colour), once the preview shows: the
     * renderer stand-in draws no frame, so the test hands the first one over.
     */
    private CameraLipstickPanel openLipPanel() throws Exception {
        LivePanelsTest.storeBrandSku("lip-acme", "acme", "lipstick", BeautyMode.LIP_STICK);
        database.PaletteDao.replaceColors(DatabaseAccess.getWritableDatabase2(), "lip-acme",
                java.util.Collections.singletonList(new com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet(android.graphics.Color.RED)));
        camera = openCamera();
        LiveCameraCtrl ctrl = camera.get().cameraHandler.liveCameraCtrl;
        ctrl.frameDrawnSubject.onNext(ctrl);
        for (int i = 0; i < 10 && !ctrl.previewShown; i++) {
            settle();
        }
        tapTab(camera.get(), LiveCategoryCtrl.TabCategory.MAKEUP);
        tapCategory(camera.get(), LiveCategoryCtrl.LiveCategory.LIP_COLOR);
        ctrl.getApplyEffectCtrl().clear(BeautyMode.LIP_STICK);
        return (CameraLipstickPanel) camera.get().getSupportFragmentManager().findFragmentById(R.id.cameraPanelContainer);
    }

    /** The lip's live setting (the camera's makeup state), once the panel has applied one; null before. */
    private static MakeupState.BeautyModeSettings appliedLip() throws Exception {
        for (int i = 0; i < 10 && com.pf.makeupcam.camera.LiveSettingCtrl.getInstance().getSetting(BeautyMode.LIP_STICK) == null; i++) {
            settle();
        }
        return (MakeupState.BeautyModeSettings) com.pf.makeupcam.camera.LiveSettingCtrl.getInstance().getSetting(BeautyMode.LIP_STICK);
    }

    private static int storedLipColour() {
        return database.PaletteDao.queryColors(DatabaseAccess.getReadableDatabase(), "lip-acme").get(0).getColor();
    }

    /** Takes the lipstick off the camera and drops the colours its picker kept (the picker opens on a pick). */
    private void clearLip() {
        com.pf.makeupcam.camera.LiveSettingCtrl.getInstance().putSetting(BeautyMode.LIP_STICK, null);
        gd.ColorCache.getInstance().removeAll("lip-acme");
        if (camera != null) {
            camera.get().cameraHandler.liveCameraCtrl.getApplyEffectCtrl().clear(BeautyMode.LIP_STICK);
        }
    }

    /**
     * A listed lipstick tapped in the lip colour panel becomes, and stays, the panel's chosen palette (the
     * lipstick clears its SKU selection after each pick, which must not take the pick back), and goes on the
     * live filter: the panel opens after the preview shows, so its pick is tried on at once.
     */
    @Test
    public void aPickedLipColourStaysThePanelsChoiceAndGoesOnTheCamera() throws Exception {
        try {
            CameraLipstickPanel panel = openLipPanel();
            tapRow(panel.requireView().findViewById(R.id.livePanelMainMenuRecyclerView), 1);
            assertEquals(1, panel.paletteAdapter2.getSelectedPosition());
            assertEquals("lip-acme", panel.skuUnit.getSelectedPalette().getSkuGuid());
            assertEquals("lip-acme", appliedLip().getPaletteGuid());
            assertTrue(camera.get().cameraHandler.liveCameraCtrl.getApplyEffectCtrl().getAppliedEffects().containsKey(BeautyMode.LIP_STICK));
        } finally {
            clearLip();
        }
    }

    /** A lip texture (pattern) tapped before any lipstick goes on the camera with the first listed lipstick. */
    @Test
    public void aTappedLipTextureGoesOnTheCameraWithTheFirstLipstick() throws Exception {
        try {
            CameraLipstickPanel panel = openLipPanel();
            androidx.recyclerview.widget.RecyclerView patterns = panel.requireView().findViewById(R.id.livePanelSubMenuRecyclerView);
            tapRow(patterns, panel.patternAdapter.indexOfGuid("pattern-LIP_STICK"));
            assertEquals(1, panel.paletteAdapter2.getSelectedPosition());
            assertEquals("pattern-LIP_STICK", appliedLip().getPatternGuid());
            assertEquals("lip-acme", appliedLip().getPaletteGuid());
        } finally {
            clearLip();
        }
    }

    /** The lip panel's slider, dragged after a pick, sets the intensity the lipstick goes on the camera at. */
    @Test
    public void theLipSliderSetsTheIntensityOfThePickedLipstickOnTheCamera() throws Exception {
        try {
            CameraLipstickPanel panel = openLipPanel();
            tapRow(panel.requireView().findViewById(R.id.livePanelMainMenuRecyclerView), 1);
            LivePanelsTest.drag(panel.requireView().findViewById(R.id.defaultSeekBar).findViewById(R.id.seekBarUnitSeekBar), 80);
            for (int i = 0; i < 10 && appliedLip().getColors().get(0).getIntensity() != 80; i++) {
                settle();
            }
            assertEquals(80, appliedLip().getColors().get(0).getIntensity());
        } finally {
            clearLip();
        }
    }

    /** The lip colour panel's lip art button shows in the camera, but not when a shop opened the camera to try its products on (commerce mode). */
    @Test
    public void theLipArtButtonHidesWhenAShopOpenedTheCamera() throws Exception {
        camera = openCamera();
        assertEquals(android.view.View.VISIBLE, lipArtButtonVisibility());
        camera.pause().stop().destroy();
        camera = openCamera(new Intent().putExtra("ShopCameraMode", true));
        assertEquals(android.view.View.GONE, lipArtButtonVisibility());
    }

    private int lipArtButtonVisibility() throws Exception {
        tapTab(camera.get(), LiveCategoryCtrl.TabCategory.MAKEUP);
        tapCategory(camera.get(), LiveCategoryCtrl.LiveCategory.LIP_COLOR);
        // the panel sets the button's visibility when it shows its palettes, once their query is back; the panel is
        // found anew each time, as a slow machine may put the tapped category's panel in place after the tap's settle
        java.util.function.BooleanSupplier palettesShow = () -> {
            androidx.fragment.app.Fragment shown = camera.get().getSupportFragmentManager().findFragmentById(R.id.cameraPanelContainer);
            CameraLipstickPanel panel = shown instanceof CameraLipstickPanel ? (CameraLipstickPanel) shown : null;
            return panel != null && panel.paletteAdapter2 != null && panel.getPaletteRecyclerView().getAdapter() == panel.paletteAdapter2;
        };
        settleUntil(palettesShow);
        assertTrue("the palettes show", palettesShow.getAsBoolean());
        return camera.get().findViewById(R.id.cameraPanelContainer).findViewById(R.id.moreButtonView).getVisibility();
    }

    /** The hair camera's hair panel: a listed hair colour tapped becomes the hair dye's live setting. */
    @Test
    public void aHairColourPickedInTheHairPanelGoesOnTheCamera() throws Exception {
        LivePanelsTest.storeBrandSku("hair-acme", "acme", "hair_dye", com.pf.ymk.model.BeautyMode.HAIR_DYE);
        camera = openCamera(new Intent().putExtra("HairCamMode", true));
        try {
            // the content server's hair sets may be listed too, when the start-up's sync has run: the row is found by its SKU
            androidx.recyclerview.widget.RecyclerView list = camera.get().findViewById(R.id.cameraPanelContainer).findViewById(R.id.livePanelMainMenuRecyclerView);
            tapRow(list, ((app.editing.ColorItemAdapter<?, ?, ?>) list.getAdapter()).indexOfSku("hair-acme"));
            com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState.BeautyModeSettings applied =
                    dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter.getLiveSettings(com.pf.ymk.model.BeautyMode.HAIR_DYE);
            assertEquals("hair-acme", applied == null ? null : applied.getPaletteGuid());
        } finally {
            dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter.saveEffectSetting(com.pf.ymk.model.BeautyMode.HAIR_DYE, null);
        }
    }

    /**
     * The hair tab's panel, on the phone's screen, lies between the options button and the category strip; the server's
     * hair colours picked in turn, the hair shine slider and a colour typed into the picker go on the camera.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theHairTabsColoursSliderAndTypedColourGoOnTheCamera() throws Exception {
        LivePanelsTest.updateSkus();
        camera = openCamera();
        try {
            tapTab(camera.get(), LiveCategoryCtrl.TabCategory.HAIR);
            android.view.View panelView = camera.get().findViewById(R.id.cameraPanelContainer);
            androidx.recyclerview.widget.RecyclerView list = panelView.findViewById(R.id.livePanelMainMenuRecyclerView);
            int[] at = new int[2];
            list.getLocationOnScreen(at);
            android.view.View options = camera.get().findViewById(R.id.cameraMoreOptionButton);
            int[] optionsAt = new int[2];
            options.getLocationOnScreen(optionsAt);
            assertTrue("the colours lie below the options", at[1] >= optionsAt[1] + options.getHeight());
            assertTrue(camera.get().findViewById(R.id.categoryRecyclerView).getGlobalVisibleRect(new android.graphics.Rect()));
            for (String sku : new String[] {"sku-hair-burgundy", "sku-hair-copper"}) {
                CameraPaletteAdapter palettes = (CameraPaletteAdapter) list.getAdapter();
                tapRow(list, palettes.indexOfSku(sku));
                String palette = ((app.editing.ColorItemAdapter.ColorItem) palettes.getItem(palettes.indexOfSku(sku))).getPaletteItem().getPalette().getGuid();
                settleUntil(() -> PanelDataCenter.getLiveSettings(BeautyMode.HAIR_DYE) != null
                        && palette.equals(PanelDataCenter.getLiveSettings(BeautyMode.HAIR_DYE).getPaletteGuid()));
                assertEquals(palette, PanelDataCenter.getLiveSettings(BeautyMode.HAIR_DYE).getPaletteGuid());
            }
            LivePanelsTest.drag(panelView.findViewById(R.id.hairShineSeekBar).findViewById(R.id.seekBarUnitSeekBar), 40);
            settleUntil(() -> PanelDataCenter.getLiveSettings(BeautyMode.HAIR_DYE).getColors().get(0).getHairShineIntensity() == 40);
            assertEquals(40, PanelDataCenter.getLiveSettings(BeautyMode.HAIR_DYE).getColors().get(0).getHairShineIntensity());
            camera.get().findViewById(R.id.cameraColorPickerButton).performClick();
            settle();
            dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.ColorPickerAdjusterTest
                    .type(camera.get().findViewById(R.id.cpBasicNumberPickerRedValue), "200");
            settleUntil(() -> android.graphics.Color.red(PanelDataCenter.getLiveSettings(BeautyMode.HAIR_DYE).getColors().get(0).getColor()) == 200);
            assertEquals(200, android.graphics.Color.red(PanelDataCenter.getLiveSettings(BeautyMode.HAIR_DYE).getColors().get(0).getColor()));
            assertEquals(40, PanelDataCenter.getLiveSettings(BeautyMode.HAIR_DYE).getColors().get(0).getHairShineIntensity());
        } finally {
            PanelDataCenter.saveEffectSetting(BeautyMode.HAIR_DYE, null);
            camera.get().cameraHandler.liveCameraCtrl.getApplyEffectCtrl().clear(BeautyMode.HAIR_DYE);
        }
    }

    /** The eyeliner panel: a listed eyeliner tapped goes on the camera (the live filter's effects), its pattern becoming the eyeliner's live setting. */
    @Test
    public void anEyelinerPickedInItsPanelGoesOnTheCamera() throws Exception {
        LivePanelsTest.storeBrandSku("eyeliner-acme", "acme", "eye_line", com.pf.ymk.model.BeautyMode.EYE_LINES);
        camera = openCamera();
        com.pf.makeupcam.camera.ApplyEffectCtrl effects = camera.get().cameraHandler.liveCameraCtrl.getApplyEffectCtrl();
        try {
            camera.get().cameraHandler.liveCameraCtrl.openCategory(LiveCategoryCtrl.LiveCategory.EYE_LINER, null);
            settle();
            effects.clear(com.pf.ymk.model.BeautyMode.EYE_LINES);
            // the content server's SKUs, which the camera syncs, are listed too: the row is found by its SKU
            androidx.recyclerview.widget.RecyclerView list = camera.get().findViewById(R.id.cameraPanelContainer).findViewById(R.id.livePanelMainMenuRecyclerView);
            tapRow(list, ((CameraPaletteAdapter) list.getAdapter()).indexOfSku("eyeliner-acme"));
            Object applied = com.pf.makeupcam.camera.LiveSettingCtrl.getInstance().getSetting(com.pf.ymk.model.BeautyMode.EYE_LINES);
            assertNotNull(applied);
            assertEquals("pattern-EYE_LINES", ((com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState.BeautyModeSettings) applied).getPatternGuid());
            assertTrue(effects.getAppliedEffects().containsKey(com.pf.ymk.model.BeautyMode.EYE_LINES));
        } finally {
            com.pf.makeupcam.camera.LiveSettingCtrl.getInstance().putSetting(com.pf.ymk.model.BeautyMode.EYE_LINES, null);
            effects.clear(com.pf.ymk.model.BeautyMode.EYE_LINES);
        }
    }

    /** The eyelash panel: a listed eyelash colour tapped goes on the camera (the live filter's effects) with the panel's default style, and its colour picker shows it. */
    @Test
    public void anEyelashColourPickedInItsPanelGoesOnTheCameraWithTheDefaultStyle() throws Exception {
        LivePanelsTest.storeBrandSku("eyelash-acme", "acme", "eye_lash", com.pf.ymk.model.BeautyMode.EYE_LASHES);
        camera = openCamera();
        com.pf.makeupcam.camera.ApplyEffectCtrl effects = camera.get().cameraHandler.liveCameraCtrl.getApplyEffectCtrl();
        try {
            camera.get().cameraHandler.liveCameraCtrl.openCategory(LiveCategoryCtrl.LiveCategory.EYELASHES, null);
            settle();
            effects.clear(com.pf.ymk.model.BeautyMode.EYE_LASHES);
            // the content server's SKUs, which the camera syncs, are listed too: the row is found by its SKU
            androidx.recyclerview.widget.RecyclerView list = camera.get().findViewById(R.id.cameraPanelContainer).findViewById(R.id.livePanelMainMenuRecyclerView);
            tapRow(list, ((CameraPaletteAdapter) list.getAdapter()).indexOfSku("eyelash-acme"));
            Object applied = com.pf.makeupcam.camera.LiveSettingCtrl.getInstance().getSetting(com.pf.ymk.model.BeautyMode.EYE_LASHES);
            assertNotNull(applied);
            assertEquals("pattern-EYE_LASHES", ((com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState.BeautyModeSettings) applied).getPatternGuid());
            assertTrue(effects.getAppliedEffects().containsKey(com.pf.ymk.model.BeautyMode.EYE_LASHES));
            // the SKU's record lets its colours be edited: the colour picker shows with the applied colour
            dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.EyelashPanel panel =
                    (dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.EyelashPanel) camera.get().cameraHandler.liveCameraCtrl.categoryCtrl.getCurrentPanel();
            assertTrue(panel.colorPickerUnit.isVisible());
            assertEquals(android.graphics.Color.RED, panel.colorPickerUnit.getColors().get(0).getColor());
        } finally {
            com.pf.makeupcam.camera.LiveSettingCtrl.getInstance().putSetting(com.pf.ymk.model.BeautyMode.EYE_LASHES, null);
            effects.clear(com.pf.ymk.model.BeautyMode.EYE_LASHES);
        }
    }

    /** The eye colour panel lists the feature's styles, and under the chosen style the stored lens; the lens tapped goes on the camera. */
    @Test
    public void theEyeColourPanelListsTheStoredLensAndATappedLensGoesOnTheCamera() throws Exception {
        LivePanelsTest.storeBrandSku("lens-acme", "acme", "eye_contact", com.pf.ymk.model.BeautyMode.EYE_CONTACT);
        camera = openCamera();
        // the camera's SKU sync brings the content server's two lenses (stubs/contentserver/data/skus.json) with their templates
        for (int i = 0; i < 40 && !(database.SkuDao.hasSku(DatabaseAccess.getReadableDatabase(), "sku-eyecolor-ocean")
                && database.SkuDao.hasSku(DatabaseAccess.getReadableDatabase(), "sku-eyecolor-hazel")); i++) {
            settle();
        }
        try {
            camera.get().cameraHandler.liveCameraCtrl.openCategory(LiveCategoryCtrl.LiveCategory.EYE_CONTACT, null);
            settle();
            androidx.recyclerview.widget.RecyclerView list = camera.get().findViewById(R.id.cameraPanelContainer).findViewById(R.id.livePanelMainMenuRecyclerView);
            // the content server's lenses, which the camera syncs, are listed too: the stored lens is found by its SKU
            final int lens = ((CameraPaletteAdapter) list.getAdapter()).indexOfSku("lens-acme");
            assertTrue("the stored lens is listed", lens >= 0);
            androidx.recyclerview.widget.RecyclerView styles = camera.get().findViewById(R.id.cameraPanelContainer).findViewById(R.id.livePanelSubMenuRecyclerView);
            // none, the stored lens's style and the server lenses' two
            assertEquals(4, styles.getAdapter().getItemCount());
            tapRow(list, lens);
            Object applied = com.pf.makeupcam.camera.LiveSettingCtrl.getInstance().getSetting(com.pf.ymk.model.BeautyMode.EYE_CONTACT);
            assertNotNull(applied);
            assertEquals("pattern-EYE_CONTACT", ((com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState.BeautyModeSettings) applied).getPatternGuid());
            assertTrue(camera.get().cameraHandler.liveCameraCtrl.getApplyEffectCtrl().getAppliedEffects().containsKey(com.pf.ymk.model.BeautyMode.EYE_CONTACT));
        } finally {
            com.pf.makeupcam.camera.LiveSettingCtrl.getInstance().putSetting(com.pf.ymk.model.BeautyMode.EYE_CONTACT, null);
        }
    }

    /**
     * The eyebrow panel: a style tapped under a stored brow (the server's record lets its shape be
     * edited) puts the brow's colour on the camera and lays the style's mask with the shape kept for the pair: the engine gets that shape.
     */
    @Test
    public void aBrowStyleTappedPutsTheBrowColourOnTheCamera() throws Exception {
        LivePanelsTest.updateSkus();
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.EditorColourPanelsTest.sku(
                com.pf.ymk.model.BeautyMode.EYE_BROW, "sku-brow-dark", 0xFF402010);
        params.ParamMap shape = new params.ParamMap();
        shape.put("browthickness", "45");
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter.updateEyebrowData(
                "pattern-sku-brow-dark", "sku-brow-dark", new color.ColorDataSource.ColorData(shape, true)).completable().blockingAwait();
        camera = openCamera();
        try {
            camera.get().cameraHandler.liveCameraCtrl.openCategory(LiveCategoryCtrl.LiveCategory.EYE_BROW, null);
            settle();
            tapRow(camera.get().findViewById(R.id.cameraPanelContainer).findViewById(R.id.livePanelSubMenuRecyclerView), 1);
            Object applied = com.pf.makeupcam.camera.LiveSettingCtrl.getInstance().getSetting(com.pf.ymk.model.BeautyMode.EYE_BROW);
            assertNotNull(applied);
            assertEquals(0xFF402010, ((com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState.BeautyModeSettings) applied).getColors().get(0).getColor());
            EyebrowMakeupPanel panel = (EyebrowMakeupPanel) camera.get().cameraHandler.liveCameraCtrl.categoryCtrl.getCurrentPanel();
            assertEquals(45, panel.eyebrowParams.thickness);
            // the record lets the brow's colours be edited: the picker shows with the brow's colour
            assertTrue(panel.colorPicker.isVisible());
            assertEquals(0xFF402010, panel.colorPicker.getColors().get(0).getColor());
            // the engine keeps the brow's shape that it draws
            assertEquals(45, ((eyebrow.EyebrowParams) com.pf.makeupcam.camera.EffectManager.getInstance().getEffect(com.pf.ymk.model.BeautyMode.EYE_BROW)).thickness);
        } finally {
            com.pf.makeupcam.camera.LiveSettingCtrl.getInstance().putSetting(com.pf.ymk.model.BeautyMode.EYE_BROW, null);
            com.pf.makeupcam.camera.EffectManager.getInstance().setEffect(com.pf.ymk.model.BeautyMode.EYE_BROW, null);
            dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter.updateEyebrowData(
                    "pattern-sku-brow-dark", "sku-brow-dark", new color.ColorDataSource.ColorData(new params.ParamMap(), true)).completable().blockingAwait();
        }
    }

    /** The live contour's sliders, dragged after a pick, set the contour's and the highlight's intensities on the camera, each only its own; a colour then typed keeps them. */
    @Test
    public void theContourSlidersSetTheContoursAndHighlightsIntensitiesOnTheCamera() throws Exception {
        try {
            LivePanelsTest.storeBrandSku("contour-slid", "acme", "face_contour_pattern", "highlight_contour", com.pf.ymk.model.BeautyMode.FACE_CONTOUR);
            openMakeupPanel(LiveCategoryCtrl.LiveCategory.CONTOUR);
            android.view.View panel = camera.get().findViewById(R.id.cameraPanelContainer);
            tapRow(panel.findViewById(R.id.livePanelMainMenuRecyclerView), 1);
            Object picked = camera.get().cameraHandler.liveCameraCtrl.getApplyEffectCtrl().getAppliedEffects().get(com.pf.ymk.model.BeautyMode.FACE_CONTOUR);
            int highlight = contourPart(true).getColors().get(contourPart(true).getColorIndex()).getIntensity();
            LivePanelsTest.drag(panel.findViewById(R.id.secondSeekBar).findViewById(R.id.seekBarUnitSeekBar), 70);
            settle();
            assertEquals(70, contourPart(false).getColors().get(contourPart(false).getColorIndex()).getIntensity());
            assertEquals(highlight, contourPart(true).getColors().get(contourPart(true).getColorIndex()).getIntensity());
            // the first slider sets the highlight's, and leaves the contour's
            LivePanelsTest.drag(panel.findViewById(R.id.defaultSeekBar).findViewById(R.id.seekBarUnitSeekBar), 30);
            settle();
            assertEquals(30, contourPart(true).getColors().get(contourPart(true).getColorIndex()).getIntensity());
            assertEquals(70, contourPart(false).getColors().get(contourPart(false).getColorIndex()).getIntensity());
            org.junit.Assert.assertNotSame(picked, camera.get().cameraHandler.liveCameraCtrl.getApplyEffectCtrl().getAppliedEffects().get(com.pf.ymk.model.BeautyMode.FACE_CONTOUR));
            // a red then typed into the picker goes on the highlight, and both intensities stay
            dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.ColorPickerAdjusterTest
                    .type(camera.get().findViewById(R.id.cpBasicNumberPickerRedValue), "200");
            settleUntil(() -> contourColour(true).getColor() == android.graphics.Color.rgb(200, 0, 0));
            settle();
            assertEquals(android.graphics.Color.rgb(200, 0, 0), contourColour(true).getColor());
            assertEquals(30, contourColour(true).getIntensity());
            assertEquals(70, contourColour(false).getIntensity());
        } finally {
            com.pf.makeupcam.camera.EffectManager.getInstance().setEffect(com.pf.ymk.model.BeautyMode.FACE_CONTOUR, null);
        }
    }

    /** The colour the camera's contour (or highlight) part draws. */
    private static com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet contourColour(boolean highlight) {
        return contourPart(highlight).getColors().get(contourPart(highlight).getColorIndex());
    }

    private static com.pf.makeupcam.camera.EffectData.Part contourPart(boolean highlight) {
        com.pf.makeupcam.camera.EffectData effect = (com.pf.makeupcam.camera.EffectData)
                com.pf.makeupcam.camera.EffectManager.getInstance().getEffect(com.pf.ymk.model.BeautyMode.FACE_CONTOUR);
        return highlight ? effect.getHighlight() : effect.getContour();
    }

    /** A colour typed into the eyelash's picker is kept as the picked eyelash's (the picked row stays the panel's choice) and goes on the camera. */
    @Test
    public void aColourTypedIntoTheEyelashPickerKeepsTheEyelashPickedAndGoesOnTheCamera() throws Exception {
        LivePanelsTest.storeBrandSku("eyelash-typed", "acme", "eye_lash", BeautyMode.EYE_LASHES);
        camera = openCamera();
        try {
            camera.get().cameraHandler.liveCameraCtrl.openCategory(LiveCategoryCtrl.LiveCategory.EYELASHES, null);
            settle();
            androidx.recyclerview.widget.RecyclerView list = camera.get().findViewById(R.id.cameraPanelContainer).findViewById(R.id.livePanelMainMenuRecyclerView);
            tapRow(list, 1);
            // a user types once the picked eyelash shows on the camera in its colour (red, storeBrandSku's first)
            settleUntil(() -> com.pf.makeupcam.camera.LiveSettingCtrl.getInstance().getFirstColor(BeautyMode.EYE_LASHES) != null
                    && com.pf.makeupcam.camera.LiveSettingCtrl.getInstance().getFirstColor(BeautyMode.EYE_LASHES).getColor() == android.graphics.Color.RED);
            dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.ColorPickerAdjusterTest
                    .type(camera.get().findViewById(R.id.cpBasicNumberPickerRedValue), "200");
            CameraPaletteAdapter palettes = (CameraPaletteAdapter) list.getAdapter();
            settleUntil(() -> com.pf.makeupcam.camera.LiveSettingCtrl.getInstance().getFirstColor(BeautyMode.EYE_LASHES) != null
                    && com.pf.makeupcam.camera.LiveSettingCtrl.getInstance().getFirstColor(BeautyMode.EYE_LASHES).getColor() == android.graphics.Color.rgb(200, 0, 0)
                    && palettes.getSelectedItem() != null
                    && ((app.editing.ColorItemAdapter.ColorItem) palettes.getSelectedItem()).getColors().get(0).getColor() == android.graphics.Color.rgb(200, 0, 0));
            assertEquals(1, palettes.getSelectedPosition());
            assertEquals(android.graphics.Color.rgb(200, 0, 0), ((app.editing.ColorItemAdapter.ColorItem) palettes.getSelectedItem()).getColors().get(0).getColor());
            assertEquals(android.graphics.Color.rgb(200, 0, 0), com.pf.makeupcam.camera.LiveSettingCtrl.getInstance().getFirstColor(BeautyMode.EYE_LASHES).getColor());
        } finally {
            com.pf.makeupcam.camera.LiveSettingCtrl.getInstance().putSetting(BeautyMode.EYE_LASHES, null);
            camera.get().cameraHandler.liveCameraCtrl.getApplyEffectCtrl().clear(BeautyMode.EYE_LASHES);
        }
    }

    /** The live eyelash's slider, dragged after a pick, sets the intensity the eyelash goes on the camera at; a colour typed into the picker then keeps it. */
    @Test
    public void theEyelashSliderSetsTheIntensityOnTheCameraAndATypedColourKeepsIt() throws Exception {
        LivePanelsTest.storeBrandSku("eyelash-slider", "acme", "eye_lash", BeautyMode.EYE_LASHES);
        try {
            openMakeupPanel(LiveCategoryCtrl.LiveCategory.EYELASHES);
            android.view.View panel = camera.get().findViewById(R.id.cameraPanelContainer);
            androidx.recyclerview.widget.RecyclerView list = panel.findViewById(R.id.livePanelMainMenuRecyclerView);
            tapRow(list, ((CameraPaletteAdapter) list.getAdapter()).indexOfSku("eyelash-slider"));
            settleUntil(() -> lash() != null && lash().getColor() == android.graphics.Color.RED);
            android.widget.SeekBar bar = panel.findViewById(R.id.defaultSeekBar).findViewById(R.id.seekBarUnitSeekBar);
            LivePanelsTest.drag(bar, 40);
            settleUntil(() -> lash().getIntensity() == 40);
            assertEquals(40, lash().getIntensity());
            dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.ColorPickerAdjusterTest
                    .type(camera.get().findViewById(R.id.cpBasicNumberPickerRedValue), "200");
            settleUntil(() -> lash().getColor() == android.graphics.Color.rgb(200, 0, 0));
            assertEquals(android.graphics.Color.rgb(200, 0, 0), lash().getColor());
            assertEquals(40, lash().getIntensity());
            assertEquals(40, bar.getProgress());
        } finally {
            com.pf.makeupcam.camera.LiveSettingCtrl.getInstance().putSetting(BeautyMode.EYE_LASHES, null);
            camera.get().cameraHandler.liveCameraCtrl.getApplyEffectCtrl().clear(BeautyMode.EYE_LASHES);
        }
    }

    /** The eyelash colour the camera's makeup state holds. */
    private static com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet lash() {
        return com.pf.makeupcam.camera.LiveSettingCtrl.getInstance().getFirstColor(BeautyMode.EYE_LASHES);
    }

    /** The eyebrow panel's sliders, moved after a style is tapped: the colour bar sets the brow colour's intensity and the shape bar the definition the engine draws. */
    @Test
    public void theBrowSlidersSetTheBrowsIntensityAndShapeOnTheCamera() throws Exception {
        LivePanelsTest.updateSkus();
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.EditorColourPanelsTest.sku(BeautyMode.EYE_BROW, "sku-brow-dark", 0xFF402010);
        camera = openCamera();
        try {
            camera.get().cameraHandler.liveCameraCtrl.openCategory(LiveCategoryCtrl.LiveCategory.EYE_BROW, null);
            settle();
            tapRow(camera.get().findViewById(R.id.cameraPanelContainer).findViewById(R.id.livePanelSubMenuRecyclerView), 1);
            EyebrowMakeupPanel panel = (EyebrowMakeupPanel) camera.get().cameraHandler.liveCameraCtrl.categoryCtrl.getCurrentPanel();
            LivePanelsTest.drag(panel.colorSeekBar.seekBar, 30);
            for (int i = 0; i < 10 && browIntensity() != 30; i++) {
                settle();
            }
            LivePanelsTest.drag(panel.shapeSeekBar.seekBar, 70);
            for (int i = 0; i < 10 && browDefinition() != 70; i++) {
                settle();
            }
            assertEquals(30, browIntensity());
            assertEquals(70, browDefinition());
            // the colour picker, which shows the applied colour, moves the colour bar and leaves the shape bar where it was moved
            assertEquals(70, panel.shapeSeekBar.getProgress());
        } finally {
            com.pf.makeupcam.camera.LiveSettingCtrl.getInstance().putSetting(BeautyMode.EYE_BROW, null);
            com.pf.makeupcam.camera.EffectManager.getInstance().setEffect(BeautyMode.EYE_BROW, null);
        }
    }

    private static int browIntensity() {
        MakeupState.BeautyModeSettings brows = (MakeupState.BeautyModeSettings) com.pf.makeupcam.camera.LiveSettingCtrl.getInstance().getSetting(BeautyMode.EYE_BROW);
        return brows == null ? -1 : brows.getColors().get(0).getIntensity();
    }

    /** The definition of the brow shape the engine draws; -1 for none. */
    private static int browDefinition() {
        Object shape = com.pf.makeupcam.camera.EffectManager.getInstance().getEffect(BeautyMode.EYE_BROW);
        return shape instanceof eyebrow.EyebrowParams ? ((eyebrow.EyebrowParams) shape).definition : -1;
    }

    /** A colour typed into the live lipstick's picker, which a pick opens, goes on the camera. */
    @Test
    public void aColourTypedIntoTheLipsticksPickerGoesOnTheCamera() throws Exception {
        try {
            CameraLipstickPanel panel = openLipPanel();
            tapRow(panel.requireView().findViewById(R.id.livePanelMainMenuRecyclerView), 1);
            assertEquals(android.graphics.Color.RED, appliedLip().getColors().get(0).getColor());
            assertEquals(android.view.View.VISIBLE, camera.get().findViewById(R.id.colorPickerAdjuster).getVisibility());
            dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.ColorPickerAdjusterTest
                    .type(camera.get().findViewById(R.id.cpBasicNumberPickerRedValue), "200");
            for (int i = 0; i < 10 && appliedLip().getColors().get(0).getColor() != android.graphics.Color.rgb(200, 0, 0); i++) {
                settle();
            }
            assertEquals(android.graphics.Color.rgb(200, 0, 0), appliedLip().getColors().get(0).getColor());
            // the commit (the typed value's) keeps it as the palette's stored colour
            for (int i = 0; i < 10 && storedLipColour() != android.graphics.Color.rgb(200, 0, 0); i++) {
                settle();
            }
            assertEquals(android.graphics.Color.rgb(200, 0, 0), storedLipColour());
        } finally {
            clearLip();
        }
    }

    /** The server's velvet lipstick, whose record allows custom colours, opens the picker on its pick: its Pattern is the lipstick's finish (its template's pattern). */
    @Test
    public void theLipsticksPickerNamesItsFinish() throws Exception {
        LivePanelsTest.updateSkus();
        try {
            camera = openCamera();
            // the panel opens once the preview shows, so that its pick is tried on (and its picker opened) at once
            LiveCameraCtrl ctrl = camera.get().cameraHandler.liveCameraCtrl;
            ctrl.frameDrawnSubject.onNext(ctrl);
            settleUntil(() -> ctrl.previewShown);
            tapTab(camera.get(), LiveCategoryCtrl.TabCategory.MAKEUP);
            tapCategory(camera.get(), LiveCategoryCtrl.LiveCategory.LIP_COLOR);
            androidx.recyclerview.widget.RecyclerView list = camera.get().findViewById(R.id.cameraPanelContainer).findViewById(R.id.livePanelMainMenuRecyclerView);
            settleUntil(() -> list.getAdapter() != null && ((CameraPaletteAdapter) list.getAdapter()).indexOfSku("sku-lipstick-velvet") > 0);
            tapRow(list, rowOf((CameraPaletteAdapter) list.getAdapter(), "sku-lipstick-velvet"));
            android.widget.Spinner pattern = camera.get().findViewById(R.id.cpBasicPatternSpinner);
            settleUntil(() -> pattern.isShown() && pattern.getSelectedItem() != null);
            assertEquals("Thick", pattern.getSelectedItem().toString());
        } finally {
            clearLip();
        }
    }

    /** The live eye shadow's shimmer button puts shimmer on each colour of the picked eye shadow on the camera; a second tap takes it off. */
    @Test
    public void theEyeShadowsShimmerButtonTurnsItsShimmerOnAndOffOnTheCamera() throws Exception {
        try {
            LivePanelsTest.storeBrandSku("shadow-shimmer", "acme", "eye_shadow", com.pf.ymk.model.BeautyMode.EYE_SHADOW);
            openMakeupPanel(LiveCategoryCtrl.LiveCategory.EYE_SHADOW);
            tapRow(camera.get().findViewById(R.id.cameraPanelContainer).findViewById(R.id.livePanelMainMenuRecyclerView), 1);
            android.view.View button = camera.get().findViewById(R.id.cameraPanelContainer).findViewById(R.id.eyeShadowShimmerSwitcherBtn);
            assertEquals(-1, shadowShimmer());
            button.performClick();
            settle();
            assertTrue(button.isActivated());
            assertEquals(100, shadowShimmer());
            button.performClick();
            settle();
            assertEquals(-1, shadowShimmer());
        } finally {
            com.pf.makeupcam.camera.EffectManager.getInstance().setEffect(com.pf.ymk.model.BeautyMode.EYE_SHADOW, null);
            com.pf.makeupcam.camera.LiveSettingCtrl.getInstance().putSetting(com.pf.ymk.model.BeautyMode.EYE_SHADOW, null);
        }
    }

    /** The shimmer intensity of the eye shadow's colours on the camera when each has shimmer on; -1 when one has it off. */
    private static int shadowShimmer() {
        int shimmer = -1;
        for (com.pf.makeupcam.camera.EffectColors.ColorEntry entry : ((com.pf.makeupcam.camera.EffectColors) com.pf.makeupcam.camera.EffectManager
                .getInstance().getEffectColors(com.pf.ymk.model.BeautyMode.EYE_SHADOW)).getEntries()) {
            com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet colour = entry.getColors().get(entry.getColorIndex());
            if (!colour.isShimmer()) {
                return -1;
            }
            shimmer = colour.getShimmerIntensity();
        }
        return shimmer;
    }

    /** The live blush's slider, dragged after a pick, sets the intensity the blush goes on the camera at; its colour stays the SKU's first (red). */
    @Test
    public void theBlushSliderSetsTheIntensityOfThePickedBlushOnTheCamera() throws Exception {
        try {
            LivePanelsTest.storeBrandSku("blush-slider", "acme", "blush", com.pf.ymk.model.BeautyMode.BLUSH);
            openMakeupPanel(LiveCategoryCtrl.LiveCategory.BLUSH);
            android.view.View panel = camera.get().findViewById(R.id.cameraPanelContainer);
            tapRow(panel.findViewById(R.id.livePanelMainMenuRecyclerView), 1);
            LivePanelsTest.drag(panel.findViewById(R.id.defaultSeekBar).findViewById(R.id.seekBarUnitSeekBar), 80);
            for (int i = 0; i < 10 && blush().getColors().get(0).getIntensity() != 80; i++) {
                settle();
            }
            assertEquals(80, blush().getColors().get(0).getIntensity());
            assertEquals(android.graphics.Color.RED, blush().getColors().get(0).getColor());
        } finally {
            com.pf.makeupcam.camera.LiveSettingCtrl.getInstance().putSetting(com.pf.ymk.model.BeautyMode.BLUSH, null);
        }
    }

    /** The blush setting the camera's makeup state holds. */
    private static com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState.BeautyModeSettings blush() {
        return (com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState.BeautyModeSettings) com.pf.makeupcam.camera.LiveSettingCtrl.getInstance().getSetting(com.pf.ymk.model.BeautyMode.BLUSH);
    }

    /**
     * A picked lipstick (one apply) is drawn at the strength its slider shows, which its colours
     * carry, not at one an earlier apply or the stored palette left.
     */
    @Test
    public void aPickedLipstickIsDrawnAtTheStrengthOfItsSlider() throws Exception {
        try {
            CameraLipstickPanel panel = openLipPanel();
            tapRow(panel.requireView().findViewById(R.id.livePanelMainMenuRecyclerView), 1);
            for (int i = 0; i < 10 && lipStrength() != panel.seekBarUnit.getProgress(); i++) {
                settle();
            }
            assertEquals("lip-acme", appliedLip().getPaletteGuid());
            assertEquals(panel.seekBarUnit.getProgress(), appliedLip().getColors().get(0).getIntensity());
            assertEquals(panel.seekBarUnit.getProgress(), lipStrength());
        } finally {
            clearLip();
        }
    }

    /** The strength the live filter stand-in draws the lipstick at; -1 without a lipstick. */
    private int lipStrength() {
        effects.EffectParams params = camera.get().cameraHandler.liveCameraCtrl.getApplyEffectCtrl().getAppliedEffects().get(BeautyMode.LIP_STICK);
        return params == null ? -1 : params.getValue();
    }

    /** The live eye shadow's "none" row, tapped after a pick, takes the eye shadow off the camera and becomes the panel's choice. */
    @Test
    public void theEyeShadowsNoneRowTakesItOffTheCamera() throws Exception {
        try {
            LivePanelsTest.storeBrandSku("shadow-none", "acme", "eye_shadow", com.pf.ymk.model.BeautyMode.EYE_SHADOW);
            openMakeupPanel(LiveCategoryCtrl.LiveCategory.EYE_SHADOW);
            androidx.recyclerview.widget.RecyclerView list = camera.get().findViewById(R.id.cameraPanelContainer).findViewById(R.id.livePanelMainMenuRecyclerView);
            tapRow(list, 1);
            assertTrue(camera.get().cameraHandler.liveCameraCtrl.getApplyEffectCtrl().getAppliedEffects().containsKey(com.pf.ymk.model.BeautyMode.EYE_SHADOW));
            tapRow(list, 0);
            org.junit.Assert.assertFalse(camera.get().cameraHandler.liveCameraCtrl.getApplyEffectCtrl().getAppliedEffects().containsKey(com.pf.ymk.model.BeautyMode.EYE_SHADOW));
            assertEquals(0, ((CameraPaletteAdapter) list.getAdapter()).getSelectedPosition());
        } finally {
            com.pf.makeupcam.camera.EffectManager.getInstance().setEffect(com.pf.ymk.model.BeautyMode.EYE_SHADOW, null);
            com.pf.makeupcam.camera.LiveSettingCtrl.getInstance().putSetting(com.pf.ymk.model.BeautyMode.EYE_SHADOW, null);
        }
    }

    /** A colour typed into the live eyeliner's open picker goes on the picked eyeliner's row and on the camera. */
    @Test
    public void aColourTypedIntoTheEyelinerPickerGoesOnTheCamera() throws Exception {
        LivePanelsTest.storeBrandSku("eyeliner-typed", "acme", "eye_line", BeautyMode.EYE_LINES);
        camera = openCamera();
        try {
            camera.get().cameraHandler.liveCameraCtrl.openCategory(LiveCategoryCtrl.LiveCategory.EYE_LINER, null);
            settle();
            androidx.recyclerview.widget.RecyclerView list = camera.get().findViewById(R.id.cameraPanelContainer).findViewById(R.id.livePanelMainMenuRecyclerView);
            tapRow(list, 1);
            ((dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.EyeLinerPanel) camera.get().cameraHandler.liveCameraCtrl.categoryCtrl
                    .getCurrentPanel()).colorPickerUnit.show();
            settle();
            dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.ColorPickerAdjusterTest
                    .type(camera.get().findViewById(R.id.cpBasicNumberPickerRedValue), "200");
            settle();
            assertEquals(android.graphics.Color.rgb(200, 0, 0), ((app.editing.ColorItemAdapter.ColorItem) ((CameraPaletteAdapter) list.getAdapter()).getSelectedItem()).getColors().get(0).getColor());
            assertEquals(android.graphics.Color.rgb(200, 0, 0), com.pf.makeupcam.camera.LiveSettingCtrl.getInstance().getFirstColor(BeautyMode.EYE_LINES).getColor());
        } finally {
            com.pf.makeupcam.camera.LiveSettingCtrl.getInstance().putSetting(BeautyMode.EYE_LINES, null);
            camera.get().cameraHandler.liveCameraCtrl.getApplyEffectCtrl().clear(BeautyMode.EYE_LINES);
        }
    }

    /** The live eyeliner's picker, opened on stored colours and closed unchanged, puts back the eyeliner worn before it opened. */
    @Test
    public void theEyelinerPickerClosedUnchangedPutsBackTheEyelinerWornBefore() throws Exception {
        LivePanelsTest.storeBrandSku("eyeliner-kept", "acme", "eye_line", BeautyMode.EYE_LINES);
        camera = openCamera();
        String paletteId = null;
        try {
            camera.get().cameraHandler.liveCameraCtrl.openCategory(LiveCategoryCtrl.LiveCategory.EYE_LINER, null);
            settle();
            tapRow(camera.get().findViewById(R.id.cameraPanelContainer).findViewById(R.id.livePanelMainMenuRecyclerView), 1);
            settle();
            dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.EyeLinerPanel panel = (dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.EyeLinerPanel)
                    camera.get().cameraHandler.liveCameraCtrl.categoryCtrl.getCurrentPanel();
            com.pf.makeupcam.camera.ApplyEffectCtrl effects = camera.get().cameraHandler.liveCameraCtrl.getApplyEffectCtrl();
            int worn = effects.getAppliedEffects().get(BeautyMode.EYE_LINES).getValue();
            com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet stored = new com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet(android.graphics.Color.BLUE);
            stored.setIntensity(worn + 7);
            paletteId = panel.getPaletteAdapter().getSelectedItem().getId();
            colorstore.ColorSettingStore.getInstance().putSetting(new colorstore.ColorSettingStore.Setting.Builder().setBeautyMode(BeautyMode.EYE_LINES)
                    .setPaletteId(paletteId).setPatternId(panel.getPatternAdapter().getSelectedItem().getId())
                    .setColors(java.util.Collections.singletonList(stored)).build());
            panel.colorPickerUnit.show();
            settle();
            assertEquals(worn + 7, effects.getAppliedEffects().get(BeautyMode.EYE_LINES).getValue());
            panel.colorPickerUnit.close();
            settle();
            assertEquals(worn, effects.getAppliedEffects().get(BeautyMode.EYE_LINES).getValue());
        } finally {
            colorstore.ColorSettingStore.getInstance().remove(paletteId);
            com.pf.makeupcam.camera.LiveSettingCtrl.getInstance().putSetting(BeautyMode.EYE_LINES, null);
            camera.get().cameraHandler.liveCameraCtrl.getApplyEffectCtrl().clear(BeautyMode.EYE_LINES);
        }
    }

    /**
     * A new camera, opened after one where an eye shadow was picked (its picker opened) and taken off with the
     * "none" row, puts the eye shadow picked there in the camera's state, not the earlier one.
     */
    @Test
    public void aNewCameraPutsItsPickedEyeShadowInTheStateAfterAnEarlierOneWasTakenOff() throws Exception {
        String[] guids = {"shadow-first", "shadow-second"};
        String[] subPalettes = new String[2];
        try {
            LivePanelsTest.storeBrandSku("shadow-first", "acme", "eye_shadow", BeautyMode.EYE_SHADOW);
            LivePanelsTest.storeBrandSku("shadow-second", "acme", "eye_shadow", BeautyMode.EYE_SHADOW);
            for (int i = 0; i < 2; i++) {
                if (camera != null) {
                    camera.pause().stop().destroy();
                }
                openMakeupPanel(LiveCategoryCtrl.LiveCategory.EYE_SHADOW);
                androidx.recyclerview.widget.RecyclerView list = camera.get().findViewById(R.id.cameraPanelContainer).findViewById(R.id.livePanelMainMenuRecyclerView);
                tapRow(list, rowOf((CameraPaletteAdapter) list.getAdapter(), guids[i]));
                EyeShadowCameraPanel panel = (EyeShadowCameraPanel) camera.get().getSupportFragmentManager().findFragmentById(R.id.cameraPanelContainer);
                subPalettes[i] = panel.skuUnit.getCurrentPalette().getSubPaletteGuid();
                panel.colorPickerUnit.show();
                settle();
                assertEquals(guids[i], app.live.BeautyModeSkuManager.getCurrentModeState().getPaletteGuid());
                tapRow(list, 0);
            }
        } finally {
            for (int i = 0; i < 2; i++) {
                store.PaletteStore.getInstance().removeEntries(guids[i], subPalettes[i]);
            }
            com.pf.makeupcam.camera.EffectManager.getInstance().setEffect(BeautyMode.EYE_SHADOW, null);
            com.pf.makeupcam.camera.LiveSettingCtrl.getInstance().putSetting(BeautyMode.EYE_SHADOW, null);
        }
    }

    /** A colour typed into the live contour's picker, which a pick opens on the highlight's colour, goes on the camera as the highlight's. */
    @Test
    public void aColourTypedIntoTheContoursPickerGoesOnTheCamera() throws Exception {
        try {
            LivePanelsTest.storeBrandSku("contour-typed", "acme", "face_contour_pattern", "highlight_contour", com.pf.ymk.model.BeautyMode.FACE_CONTOUR);
            openMakeupPanel(LiveCategoryCtrl.LiveCategory.CONTOUR);
            tapRow(camera.get().findViewById(R.id.cameraPanelContainer).findViewById(R.id.livePanelMainMenuRecyclerView), 1);
            assertEquals(android.view.View.VISIBLE, camera.get().findViewById(R.id.colorPickerAdjuster).getVisibility());
            dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.ColorPickerAdjusterTest
                    .type(camera.get().findViewById(R.id.cpBasicNumberPickerRedValue), "200");
            for (int i = 0; i < 10 && contourPart(true).getColors().get(contourPart(true).getColorIndex()).getColor() != android.graphics.Color.rgb(200, 0, 0); i++) {
                settle();
            }
            assertEquals(android.graphics.Color.rgb(200, 0, 0), contourPart(true).getColors().get(contourPart(true).getColorIndex()).getColor());
            assertEquals(android.graphics.Color.MAGENTA, contourPart(false).getColors().get(contourPart(false).getColorIndex()).getColor());
        } finally {
            com.pf.makeupcam.camera.EffectManager.getInstance().setEffect(com.pf.ymk.model.BeautyMode.FACE_CONTOUR, null);
        }
    }

    /** The server's eyeliner, synced by the camera, whose record allows custom colours: a pick offers the picker button, which opens the picker; a typed colour goes on the camera. */
    @Test
    public void theServersEyelinerOffersItsPickerButtonAndATypedColourGoesOnTheCamera() throws Exception {
        LivePanelsTest.updateSkus();
        try {
            openMakeupPanel(LiveCategoryCtrl.LiveCategory.EYE_LINER);
            androidx.recyclerview.widget.RecyclerView list = camera.get().findViewById(R.id.cameraPanelContainer).findViewById(R.id.livePanelMainMenuRecyclerView);
            tapRow(list, rowOf((CameraPaletteAdapter) list.getAdapter(), "sku-liner-ink"));
            android.view.View button = camera.get().findViewById(R.id.cameraColorPickerButton);
            assertEquals(android.view.View.VISIBLE, button.getVisibility());
            button.performClick();
            settle();
            dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.ColorPickerAdjusterTest
                    .type(camera.get().findViewById(R.id.cpBasicNumberPickerRedValue), "200");
            settle();
            assertEquals(200, android.graphics.Color.red(com.pf.makeupcam.camera.LiveSettingCtrl.getInstance().getFirstColor(BeautyMode.EYE_LINES).getColor()));
        } finally {
            com.pf.makeupcam.camera.LiveSettingCtrl.getInstance().putSetting(BeautyMode.EYE_LINES, null);
            if (camera != null) {
                camera.get().cameraHandler.liveCameraCtrl.getApplyEffectCtrl().clear(BeautyMode.EYE_LINES);
            }
        }
    }

    /** The server's blush whose record allows custom colours: a colour typed into its picker goes on the camera and stays in the picker. */
    @Test
    public void aColourTypedIntoTheBlushPickerGoesOnTheCameraAndStaysInThePicker() throws Exception {
        typedRedGoesOnTheCameraAndStaysInThePicker(LiveCategoryCtrl.LiveCategory.BLUSH, BeautyMode.BLUSH,
                palettes -> rowOf(palettes, "sku-blush-rose"),
                panel -> ((dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.BlushPanel) panel).colorPicker);
    }

    /** The server's lens whose record allows custom colours: a colour typed into its picker goes on the camera and stays in the picker. */
    @Test
    public void aColourTypedIntoTheEyeColourPickerGoesOnTheCameraAndStaysInThePicker() throws Exception {
        // the lenses have no "none" row before them: the row is found by its SKU
        typedRedGoesOnTheCameraAndStaysInThePicker(LiveCategoryCtrl.LiveCategory.EYE_CONTACT, BeautyMode.EYE_CONTACT,
                palettes -> palettes.indexOfSku("sku-eyecolor-hazel"),
                panel -> ((dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.CameraEyeColorPanel) panel).colorPickerUnit);
    }

    /**
     * The server's lenses: hazel, whose record allows custom colours, offers the picker's button; ocean, whose record has
     * no colorPickerInfo, picked next, does not. Each goes on the camera at the eye colour's default intensity (its
     * picker's).
     */
    @Test
    public void onlyALensWhoseRecordAllowsCustomColoursOffersThePicker() throws Exception {
        LivePanelsTest.updateSkus();
        try {
            openMakeupPanel(LiveCategoryCtrl.LiveCategory.EYE_CONTACT);
            androidx.recyclerview.widget.RecyclerView list = camera.get().findViewById(R.id.cameraPanelContainer).findViewById(R.id.livePanelMainMenuRecyclerView);
            settleUntil(() -> list.getAdapter() != null && ((CameraPaletteAdapter) list.getAdapter()).indexOfSku("sku-eyecolor-ocean") >= 0);
            CameraPaletteAdapter palettes = (CameraPaletteAdapter) list.getAdapter();
            android.view.View button = camera.get().findViewById(R.id.cameraColorPickerButton);
            tapRow(list, palettes.indexOfSku("sku-eyecolor-hazel"));
            settleUntil(() -> com.pf.makeupcam.camera.LiveSettingCtrl.getInstance().getFirstColor(BeautyMode.EYE_CONTACT) != null && button.isShown());
            assertTrue(button.isShown());
            tapRow(list, palettes.indexOfSku("sku-eyecolor-ocean"));
            settleUntil(() -> "sku-eyecolor-ocean".equals(((MakeupState.BeautyModeSettings) com.pf.makeupcam.camera.LiveSettingCtrl.getInstance().getSetting(BeautyMode.EYE_CONTACT)).getPaletteGuid()));
            settle();
            assertFalse(button.isShown());
            assertEquals(80, com.pf.makeupcam.camera.LiveSettingCtrl.getInstance().getFirstColor(BeautyMode.EYE_CONTACT).getIntensity());
            // with no seek bars (their test setting off) the panel shows no slider that nothing moves
            assertFalse(camera.get().findViewById(R.id.cameraPanelContainer).findViewById(R.id.defaultSeekBar).isShown());
        } finally {
            com.pf.makeupcam.camera.LiveSettingCtrl.getInstance().putSetting(BeautyMode.EYE_CONTACT, null);
            if (camera != null) {
                camera.get().cameraHandler.liveCameraCtrl.getApplyEffectCtrl().clear(BeautyMode.EYE_CONTACT);
            }
        }
    }

    /** Picks the server's product of the category's row, opens its picker with the picker's button, types red 200; the camera and the picker keep it. */
    private void typedRedGoesOnTheCameraAndStaysInThePicker(LiveCategoryCtrl.LiveCategory category, BeautyMode mode,
            java.util.function.ToIntFunction<CameraPaletteAdapter> row,
            java.util.function.Function<androidx.fragment.app.Fragment, dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.ColorPickerUnit> picker)
            throws Exception {
        LivePanelsTest.updateSkus();
        try {
            openMakeupPanel(category);
            androidx.recyclerview.widget.RecyclerView list = camera.get().findViewById(R.id.cameraPanelContainer).findViewById(R.id.livePanelMainMenuRecyclerView);
            tapRow(list, row.applyAsInt((CameraPaletteAdapter) list.getAdapter()));
            // the user opens the picker once the pick is on the camera and its button shows
            settleUntil(() -> com.pf.makeupcam.camera.LiveSettingCtrl.getInstance().getFirstColor(mode) != null && camera.get().findViewById(R.id.cameraColorPickerButton).isShown());
            camera.get().findViewById(R.id.cameraColorPickerButton).performClick();
            settle();
            dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.ColorPickerAdjusterTest
                    .type(camera.get().findViewById(R.id.cpBasicNumberPickerRedValue), "200");
            settleUntil(() -> android.graphics.Color.red(com.pf.makeupcam.camera.LiveSettingCtrl.getInstance().getFirstColor(mode).getColor()) == 200);
            settle();
            assertEquals(200, android.graphics.Color.red(com.pf.makeupcam.camera.LiveSettingCtrl.getInstance().getFirstColor(mode).getColor()));
            androidx.fragment.app.Fragment panel = camera.get().getSupportFragmentManager().findFragmentById(R.id.cameraPanelContainer);
            assertEquals(200, android.graphics.Color.red(picker.apply(panel).getColors().get(0).getColor()));
        } finally {
            com.pf.makeupcam.camera.LiveSettingCtrl.getInstance().putSetting(mode, null);
            if (camera != null) {
                camera.get().cameraHandler.liveCameraCtrl.getApplyEffectCtrl().clear(mode);
            }
        }
    }

    /**
     * ./start's camera (camera:FILE) delivers the image as the frames of the preview size that the camera asked for: the
     * live camera takes them (its preview shows once one is drawn, with no frame handed in by the test) and the server's
     * lipstick picked in its panel goes on the camera and on the photo taken from the frames.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = dranonix.virtual.face.makeover.selfiemakeup.beautycamera.FileCamera.class)
    public void theFileCamerasFramesShowThePreviewAndCarryAPickedLipstick() throws Exception {
        LivePanelsTest.updateSkus();
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.FileCamera.use(new File("stubs/contentserver/data/files/samples/face-1.png"));
        try {
            camera = openCamera();
            LiveCameraCtrl ctrl = camera.get().cameraHandler.liveCameraCtrl;
            for (int i = 0; i < 20 && !ctrl.previewShown; i++) {
                settle();
            }
            assertTrue("the preview shows the camera's frames", ctrl.previewShown);
            tapTab(camera.get(), LiveCategoryCtrl.TabCategory.MAKEUP);
            tapCategory(camera.get(), LiveCategoryCtrl.LiveCategory.LIP_COLOR);
            androidx.recyclerview.widget.RecyclerView list = camera.get().findViewById(R.id.cameraPanelContainer).findViewById(R.id.livePanelMainMenuRecyclerView);
            settleUntil(() -> list.getAdapter() != null && ((CameraPaletteAdapter) list.getAdapter()).indexOfSku("sku-lipstick-rose") > 0);
            tapRow(list, rowOf((CameraPaletteAdapter) list.getAdapter(), "sku-lipstick-rose"));
            assertEquals("sku-lipstick-rose", appliedLip().getPaletteGuid());
            com.pf.makeupcam.camera.LiveMakeupCtrl.CaptureResult[] taken = new com.pf.makeupcam.camera.LiveMakeupCtrl.CaptureResult[1];
            ctrl.getPreviewController().getMakeupCtrl().capture(new com.pf.makeupcam.camera.LiveMakeupCtrl.CaptureCallback() {
                @Override
                public void onCaptured(com.pf.makeupcam.camera.LiveMakeupCtrl.CaptureResult result) {
                    taken[0] = result;
                }

                @Override
                public void onError(Throwable error) {
                    throw new AssertionError(error);
                }
            }, false, false);
            settle();
            assertTrue(taken[0].hasMakeup);
        } finally {
            dranonix.virtual.face.makeover.selfiemakeup.beautycamera.FileCamera.stop();
            clearLip();
        }
    }

    /**
     * The server's eyebrows whose record allows custom colours (sku-brow-dark), picked in the live eyebrow panel, go on the
     * camera, and its picker opens with their colour (the pick's refresh, updatePreview, waited for an applied effect).
     */
    @Test
    public void theServersEyebrowsPickedGoOnTheCameraAndOpenThePicker() throws Exception {
        LivePanelsTest.updateSkus();
        try {
            openMakeupPanel(LiveCategoryCtrl.LiveCategory.EYE_BROW);
            EyebrowMakeupPanel panel = (EyebrowMakeupPanel) camera.get().getSupportFragmentManager().findFragmentById(R.id.cameraPanelContainer);
            int row = 0;
            while (!"sku-brow-dark".equals(((app.editing.ColorItemAdapter.ColorItem) panel.paletteAdapter.getItem(row)).getGuid())) {
                row++;
            }
            tapRow(panel.getPaletteRecyclerView(), row);
            for (int i = 0; i < 10 && !panel.colorPicker.isVisible(); i++) {
                settle();
            }
            assertTrue("the picker opens", panel.colorPicker.isVisible());
            assertEquals(0x402010, com.pf.makeupcam.camera.LiveSettingCtrl.getInstance().getFirstColor(BeautyMode.EYE_BROW).getColor() & 0xFFFFFF);
        } finally {
            com.pf.makeupcam.camera.LiveSettingCtrl.getInstance().putSetting(BeautyMode.EYE_BROW, null);
            if (camera != null) {
                camera.get().cameraHandler.liveCameraCtrl.getApplyEffectCtrl().clear(BeautyMode.EYE_BROW);
            }
        }
    }
}
