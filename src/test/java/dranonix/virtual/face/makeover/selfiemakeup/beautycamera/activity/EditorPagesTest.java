package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

import app.editing.session.EditingSessionPanel;
import app.ui.DatabaseAccess;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.EditorColourPanelsTest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.pf.ymk.model.BeautyMode;
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;
import com.torletro.youperfect.pfphotoedit.GLPhotoEditView;
import com.torletro.youperfect.widgetpool.panel.addphotopanel.MultiLayerPanel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.ui.AnimatedEffectFragment;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.MultiLayerPage;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.librarypicker.MediaStoreRule;

/** Pages and controls that the photo editor opens besides its feature panels. */
@RunWith(RobolectricTestRunner.class)
public class EditorPagesTest {
    @Rule
    public final MediaStoreRule mediaStore = new MediaStoreRule();

    @After
    public void close() throws Exception {
        DatabaseAccess.clearData2();
        // the layer panel's click guard is process-wide and each test's clock starts anew: forget the last tap
        java.lang.reflect.Field guard = com.torletro.youperfect.widgetpool.panel.addphotopanel.ClickThrottle.class.getDeclaredField("THROTTLE");
        java.lang.reflect.Field lastTaken = utils.Timeouts.class.getDeclaredField("lastTaken");
        guard.setAccessible(true);
        lastTaken.setAccessible(true);
        lastTaken.setLong(guard.get(null), Long.MIN_VALUE / 2);
    }

    /** Job: an editor link to the animated effects opens the layer page on the photo, in the editor's effect room. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theAnimationLinkOpensTheLayerPageOnThePhoto() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("Type", BeautyMode.ANIMATION.getDeepLinkType());
        EditViewActivity activity = EditViewActivityTest.openPhoto(mediaStore, extras);

        AnimatedEffectFragment room = (AnimatedEffectFragment) activity.getSupportFragmentManager().findFragmentByTag("AnimatedEffectDialog");
        assertNotNull(room);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.animationRoomLayout).getVisibility());
        MediaStoreRule.waitFor(() -> room.getChildFragmentManager().findFragmentByTag("MultiLayerPage") != null);
        MultiLayerPage page = (MultiLayerPage) room.getChildFragmentManager().findFragmentByTag("MultiLayerPage");
        GLPhotoEditView photoEditView = (GLPhotoEditView) page.findCachedViewById(R.id.photoEditView);
        assertTrue(page.getChildFragmentManager().findFragmentById(R.id.multiLayerPanel) instanceof MultiLayerPanel);
        // the editor's photo is the page's cover
        MediaStoreRule.waitFor(photoEditView::canCapture);
        Bitmap photo = BitmapFactory.decodeFile(EditViewActivityTest.PHOTO.getPath());
        Bitmap cover = photoEditView.captureImage(photo.getWidth(), photo.getHeight()).blockingGet();
        assertEquals(photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2), cover.getPixel(photo.getWidth() / 2, photo.getHeight() / 2));
        // and the screen shows it: the layer panel leaves the photo its room
        View root = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(screen));
        int[] at = new int[2];
        photoEditView.getLocationInWindow(at);
        assertEquals(photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2),
                screen.getPixel(at[0] + photoEditView.getWidth() / 2, at[1] + photoEditView.getHeight() / 2));

        // Back closes the effects and the editor shows its photo and menu again
        activity.findViewById(R.id.topToolBarBack).performClick();
        MediaStoreRule.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("AnimatedEffectDialog") == null);
        assertEquals(0, ((android.view.ViewGroup) activity.findViewById(R.id.animationRoomLayout)).getChildCount());
        assertFalse(activity.isFinishing());
    }

    /** Job: the layer page's add-photo opens the photo picker; the photo picked there is added to the page as a layer, which the eraser works on and whose opacity its slider sets. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theLayerPagesAddPhotoAddsThePickedPhoto() throws Exception {
        MultiLayerPage page = openLayerPageWithAddedPhoto();
        GLPhotoEditView photoEditView = (GLPhotoEditView) page.findCachedViewById(R.id.photoEditView);
        int layers = photoEditView.getCurrentObjCount() - 1;
        // the editor's photo stays the current one
        assertEquals(7, StatusManager.getInstance().getCurrentImageId());

        // the eraser opens its slider; apply leaves the eraser (its slider goes)
        View slider = page.getView().findViewById(R.id.SliderPanel);
        clickAfterTheGuard(page.getView().findViewById(R.id.EraserBtn));
        assertEquals(View.VISIBLE, slider.getVisibility());
        clickAfterTheGuard(page.getView().findViewById(R.id.toolBarApplyBtn));
        MediaStoreRule.waitFor(() -> slider.getVisibility() == View.GONE);
        // and the page, with its tools, stays on the screen
        assertTrue(page.getView().findViewById(R.id.CutoutBtn).isShown());

        // the opacity slider sets the selected layer's opacity
        clickAfterTheGuard(page.getView().findViewById(R.id.OpacityBtn));
        ((android.widget.SeekBar) page.getView().findViewById(R.id.EffectSeekBar)).setProgress(40);
        assertEquals(0.4f, photoEditView.getRectangleAt(layers).getAlpha(), 0.001f);
    }

    /** Job: a layer added from the picker is selected with the page's tools, and a tool's slider then shows laid out to be dragged (its title too). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theAddedLayersToolShowsItsSlider() throws Exception {
        MultiLayerPage page = openLayerPageWithAddedPhoto();

        clickAfterTheGuard(page.getView().findViewById(R.id.EraserBtn));
        View bar = page.getView().findViewById(R.id.EffectSeekBar);
        MediaStoreRule.waitFor(() -> bar.isShown() && !bar.isLayoutRequested());
        assertTrue(bar.getWidth() > 0 && bar.getHeight() > 0);
        TextView title = page.getView().findViewById(R.id.topbarTextView);
        assertTrue(title.getWidth() >= title.getPaint().measureText("Eraser"));
    }

    /** Job: the layer page's replace photo puts the photo picked in the picker in the selected layer's place. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theLayerPagesReplacePhotoReplacesTheSelectedLayer() throws Exception {
        MultiLayerPage page = openLayerPageWithAddedPhoto();
        GLPhotoEditView photoEditView = (GLPhotoEditView) page.findCachedViewById(R.id.photoEditView);
        int index = photoEditView.getSelectionIndex();
        android.graphics.Bitmap before = photoEditView.getRectangleAt(index).getBitmap();

        clickAfterTheGuard(page.getView().findViewById(R.id.ReplacePhotoBtn));
        pick(page.getActivity(), 10, new java.io.File("stubs/contentserver/data/files/samples/face-2.png"));
        MediaStoreRule.waitFor(() -> photoEditView.getRectangleAt(index) != null && photoEditView.getRectangleAt(index).getBitmap() != before);
        assertEquals(index + 1, photoEditView.getCurrentObjCount());
        Bitmap replacement = BitmapFactory.decodeFile("stubs/contentserver/data/files/samples/face-2.png");
        assertEquals(replacement.getWidth() * 1000 / replacement.getHeight(),
                photoEditView.getRectangleAt(index).getBitmap().getWidth() * 1000 / photoEditView.getRectangleAt(index).getBitmap().getHeight());
        assertEquals(index, photoEditView.getSelectionIndex());
    }

    /** Job: the layer page's cutout on the selected layer: its face detection marks the mask, apply cuts it out as an undo step of the layer and leaves the cutout. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theLayerPagesCutoutAppliesToTheLayer() throws Exception {
        MultiLayerPage page = openLayerPageWithAddedPhoto();
        GLPhotoEditView photoEditView = (GLPhotoEditView) page.findCachedViewById(R.id.photoEditView);
        int layers = photoEditView.getCurrentObjCount();
        clickAfterTheGuard(page.getView().findViewById(R.id.CutoutBtn));
        View smartBrush = page.getView().findViewById(R.id.smartBrushPanel);
        assertEquals(View.VISIBLE, smartBrush.getVisibility());
        clickAfterTheGuard(page.getView().findViewById(R.id.FaceDetectBtn));
        assertTrue(photoEditView.hasMaskChanged());
        clickAfterTheGuard(page.getView().findViewById(R.id.toolBarApplyBtn));
        MediaStoreRule.waitFor(() -> smartBrush.getVisibility() == View.GONE);
        photoEditView.undo();
        assertEquals(layers, photoEditView.getCurrentObjCount());
    }

    /** Job: the layer page's border: its slider sets the selected layer's border, one undo step a drag; its colours colour it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theLayerPagesBorderSetsTheLayersBorder() throws Exception {
        MultiLayerPage page = openLayerPageWithAddedPhoto();
        GLPhotoEditView photoEditView = (GLPhotoEditView) page.findCachedViewById(R.id.photoEditView);
        com.torletro.youperfect.pfphotoedit.TextureRectangle layer = photoEditView.getSelectedTextureRectangle();
        clickAfterTheGuard(page.getView().findViewById(R.id.BorderBtn));
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.SliderPanel).getVisibility());
        drag(page.getView().findViewById(R.id.EffectSeekBar), 40);
        assertEquals(40f, layer.getBorderStrength(), 0.001f);
        photoEditView.undo();
        assertEquals(0f, photoEditView.getSelectedTextureRectangle().getBorderStrength(), 0.001f);
    }

    /** Job: the layer page's blend modes: a mode's button blends the selected layer in that mode, as an undo step. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theLayerPagesBlendModeBlendsTheLayer() throws Exception {
        MultiLayerPage page = openLayerPageWithAddedPhoto();
        GLPhotoEditView photoEditView = (GLPhotoEditView) page.findCachedViewById(R.id.photoEditView);
        clickAfterTheGuard(page.getView().findViewById(R.id.BlenderBtn));
        MediaStoreRule.waitFor(() -> page.getView().findViewById(R.id.blenderMultiply) != null);
        page.getView().findViewById(R.id.blenderMultiply).performClick();
        assertEquals(1, photoEditView.getSelectedTextureRectangle().getBlendMode());
        photoEditView.undo();
        assertEquals(0, photoEditView.getSelectedTextureRectangle().getBlendMode());
    }

    private static void drag(android.widget.SeekBar seekBar, int progress) {
        android.widget.SeekBar.OnSeekBarChangeListener drag = org.robolectric.Shadows.shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        seekBar.setProgress(progress);
        drag.onStopTrackingTouch(seekBar);
    }

    /** The picker that the page opened for a result, the user picking the file there; its result goes back to the page. */
    private void pick(android.app.Activity activity, long id, java.io.File file) throws Exception {
        android.content.Intent pick = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        mediaStore.addFile(id, file, 1, "Pictures", 100);
        org.robolectric.android.controller.ActivityController<LibraryPickerActivity> controller =
                org.robolectric.Robolectric.buildActivity(LibraryPickerActivity.class, pick);
        org.robolectric.Shadows.shadowOf(controller.get()).setCallingActivity(activity.getComponentName());
        mediaStore.closeAfter(controller);
        LibraryPickerActivity picker = controller.setup().get();
        picker.onPhotoPicked(id);
        org.robolectric.Shadows.shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_OK,
                org.robolectric.Shadows.shadowOf(picker).getResultIntent());
    }

    /** Job: the layer page's crop on the selected layer: apply leaves the crop for the page's main state, where close leaves the page. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theLayerPagesCropApplyLeavesTheCrop() throws Exception {
        MultiLayerPage page = openLayerPageWithAddedPhoto();
        clickAfterTheGuard(page.getView().findViewById(R.id.CropBtn));
        clickAfterTheGuard(page.getView().findViewById(R.id.toolBarApplyBtn));
        // back on the page's main state, close leaves the effects
        androidx.fragment.app.FragmentManager editor = page.requireActivity().getSupportFragmentManager();
        clickAfterTheGuard(page.getView().findViewById(R.id.toolBarCloseBtn));
        MediaStoreRule.waitFor(() -> editor.findFragmentByTag("AnimatedEffectDialog") == null);
    }

    /** The layer page's export page, built again when the screen turns, has no canvas to capture and closes. */
    @Test
    public void theExportPageClosesWhenTheScreenTurns() {
        org.robolectric.android.controller.ActivityController<androidx.fragment.app.FragmentActivity> controller =
                org.robolectric.Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup();
        new com.torletro.youperfect.widgetpool.photoAnimation.PhotoAnimationExportPage(new GLPhotoEditView(controller.get()), new helper.ViewSize(4, 4), false, false)
                .show(controller.get().getSupportFragmentManager(), "PhotoExportPgae");
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        controller.recreate();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, controller.get().getSupportFragmentManager().findFragmentByTag("PhotoExportPgae"));
    }

    /** The layer page in the editor's effects room, with a photo from the picker added as its last layer. */
    private MultiLayerPage openLayerPageWithAddedPhoto() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("Type", BeautyMode.ANIMATION.getDeepLinkType());
        EditViewActivity activity = EditViewActivityTest.openPhoto(mediaStore, extras);
        AnimatedEffectFragment room = (AnimatedEffectFragment) activity.getSupportFragmentManager().findFragmentByTag("AnimatedEffectDialog");
        MediaStoreRule.waitFor(() -> room.getChildFragmentManager().findFragmentByTag("MultiLayerPage") != null);
        MultiLayerPage page = (MultiLayerPage) room.getChildFragmentManager().findFragmentByTag("MultiLayerPage");
        GLPhotoEditView photoEditView = (GLPhotoEditView) page.findCachedViewById(R.id.photoEditView);
        MediaStoreRule.waitFor(photoEditView::canCapture);
        int layers = photoEditView.getCurrentObjCount();

        page.getView().findViewById(R.id.AddPhotoBtn).performClick();
        pick(activity, 9, EditViewActivityTest.PHOTO);
        // the page selects the added layer itself
        MediaStoreRule.waitFor(() -> photoEditView.getSelectionIndex() == layers);

        photoEditView.selectClip(photoEditView.getRectangleAt(layers));
        return page;
    }

    /** Job: the layer page's Effects drag on the selected layer; apply makes the effect an undo step of the layer and leaves the effects. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theLayerPagesEffectsApplyToTheLayer() throws Exception {
        appliesTheSliderFeature(R.id.EffectsBtn);
    }

    /** Job: the layer page's Adjust slider on the selected layer; apply makes the adjustment an undo step of the layer and leaves the adjust. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theLayerPagesAdjustAppliesToTheLayer() throws Exception {
        appliesTheSliderFeature(R.id.AdjustBtn);
    }

    private void appliesTheSliderFeature(int button) throws Exception {
        MultiLayerPage page = openLayerPageWithAddedPhoto();
        GLPhotoEditView photoEditView = (GLPhotoEditView) page.findCachedViewById(R.id.photoEditView);
        int layers = photoEditView.getCurrentObjCount();
        clickAfterTheGuard(page.getView().findViewById(button));
        android.widget.SeekBar seekBar = page.getView().findViewById(R.id.EffectSeekBar);
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.SliderPanel).getVisibility());
        android.widget.SeekBar.OnSeekBarChangeListener drag = org.robolectric.Shadows.shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        seekBar.setProgress(seekBar.getProgress() == 60 ? 20 : 60);
        drag.onStopTrackingTouch(seekBar);
        clickAfterTheGuard(page.getView().findViewById(R.id.toolBarApplyBtn));
        MediaStoreRule.waitFor(() -> page.getView().findViewById(R.id.SliderPanel).getVisibility() == View.GONE);
        // the applied feature is the last undo step: undoing it keeps the added layer
        photoEditView.undo();
        assertEquals(layers, photoEditView.getCurrentObjCount());
    }

    /** The layer panel takes a tap only half a second after the one before. */
    private static void clickAfterTheGuard(View button) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        button.performClick();
    }

    /** Job: on a device with the app store, the makeup menu's free-trial features (SubItem) show an unpaid user their try badge; free ones none. */
    @Test
    public void theMenusTrialFeaturesShowTheirTryBadge() throws Exception {
        android.content.pm.PackageInfo store = new android.content.pm.PackageInfo();
        store.packageName = "com.android.vending";
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        EditViewActivity activity = EditViewActivityTest.openPhoto(mediaStore);
        assertEquals(View.VISIBLE, menuEntryView(activity, R.string.makeup_menu_dark_circles).findViewById(R.id.makeup_menu_try_icon).getVisibility());
        assertEquals(View.GONE, menuEntryView(activity, R.string.beautifier_skin_smoothen).findViewById(R.id.makeup_menu_try_icon).getVisibility());
    }

    private static View menuEntryView(EditViewActivity activity, int titleResId) throws Exception {
        RecyclerView menu = activity.findViewById(R.id.makeupMenuList);
        java.util.List<?> entries = dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.MakeupMenuBottomToolbar.getMenuEntries(
                (dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.MakeupMenuBottomToolbar)
                        activity.getSupportFragmentManager().findFragmentById(R.id.makeupMenuBottomToolbar));
        int position = 0;
        while (((dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.makeupmenu.BaseMakeupItem<?>) entries.get(position)).getTitleResId() != titleResId) {
            position++;
        }
        menu.scrollToPosition(position);
        int target = position;
        MediaStoreRule.waitFor(() -> menu.findViewHolderForAdapterPosition(target) != null);
        return menu.findViewHolderForAdapterPosition(target).itemView;
    }

    /** Job: the try-before-buy store page over the editor tries the look that its script picks on the photo. */
    @Test
    public void theStorePagesPickedLookIsTriedOnThePhoto() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("feature_flags", Context.MODE_PRIVATE).edit()
                .putBoolean("try_before_buy", true).commit();
        database.LookDao.insert(DatabaseAccess.getWritableDatabase2(), new com.pf.ymk.model.YMKPrimitiveData.PrimitiveLookData(
                "rose", "Rose", "", com.pf.ymk.model.YMKPrimitiveData.SourceType.DOWNLOAD, false));
        EditViewActivity activity = EditViewActivityTest.openPhoto(mediaStore);
        app.norvitix.LivePreviewWebViewFragment page = (app.norvitix.LivePreviewWebViewFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.tryBeforeBuyWebFragment);

        page.onPageAction("downloadPreview", "{\"item\":{\"guid\":\"rose\",\"type\":\"Look\"}}");
        MediaStoreRule.waitFor(() -> "rose".equals(StatusManager.getInstance().getMakeupState().getLookGuid()));
        assertEquals("rose", StatusManager.getInstance().getMakeupState().getLookGuid());
    }

    /** Job: with the colour picker on (the server's switch), a colour panel's picker button opens the picker on the chosen colour. */
    @Test
    public void thePanelsPickerButtonOpensTheColourPickerOnTheChosenColour() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("feature_flags", Context.MODE_PRIVATE).edit()
                .putBoolean("color_picker_enabled", true).commit();
        EditorColourPanelsTest.sku(BeautyMode.BLUSH, "sku-blush-peach", 0xFFF8A98B);
        EditViewActivity activity = EditViewActivityTest.openPhoto(mediaStore);
        EditViewActivityTest.tapMenuEntry(activity, R.string.feature_name_blush);
        EditingSessionPanel panel = activity.getCurrentPanel();
        RecyclerView palettes = panel.getView().findViewById(R.id.colorGridView);
        MediaStoreRule.waitFor(() -> palettes.findViewHolderForAdapterPosition(1) != null);
        palettes.findViewHolderForAdapterPosition(1).itemView.performClick();
        MediaStoreRule.waitFor(() -> StatusManager.getInstance().getSessionManager(7).getCurrentState().getMakeupState().getSettings(BeautyMode.BLUSH) != null);

        panel.getView().findViewById(R.id.editingColorPickerButton).performClick();
        MediaStoreRule.waitFor(() -> true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.colorPickerAdjuster).getVisibility());
        assertEquals("F8A98B", ((TextView) activity.findViewById(R.id.cpBasicColorHexValue)).getText().toString().replace("#", "").toUpperCase());
    }

    /** Job: after the face scan the editor shows the looks bar and hides the makeup menu; the bar's switch brings the menu back, and its Animation entry opens the effects. */
    @Test
    public void theLooksBarsSwitchShowsTheMakeupMenu() throws Exception {
        EditViewActivity activity = EditViewActivityTest.openPhoto(mediaStore);
        View menu = activity.getSupportFragmentManager().findFragmentById(R.id.makeupMenuBottomToolbar).getView();
        // a face scan ends with the looks bar up and the makeup menu hidden (as the first scan does once the bars exist)
        activity.onFaceSwitchedOrScanned(true, true);
        MediaStoreRule.waitFor(() -> menu.getVisibility() == View.INVISIBLE);

        activity.findViewById(R.id.lookMakeupMenuButton).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        // its Animation entry opens the animated effects (the layer page) over the photo
        EditViewActivityTest.tapMenuEntry(activity, R.string.common_animation);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("AnimatedEffectDialog") instanceof AnimatedEffectFragment);
    }
}
