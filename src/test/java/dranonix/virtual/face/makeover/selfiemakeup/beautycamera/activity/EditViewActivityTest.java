package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.MakeupMode;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.panzoomviewer.GLImageView;
import com.torletro.youcammakeup.kernelctrl.status.ImageStateInfo;
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import app.background.BackgroundPanel;
import app.beauty.gates.SmileSliderPanel;
import contentserver.ContentServer;
import com.perfectcorp.model.Model;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.response.GetCloudSettingsResponse;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudExportHelper;
import app.share.resultpage.VideoNavigatorDialog;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.librarypicker.MediaStoreRule;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.face.FaceDataUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyeshadow.EyeShadowPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.simple.strength.BeautySliderPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.MakeupMenuBottomToolbar;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.makeupmenu.BaseMakeupItem;

/** The photo editor, opened as the library picker opens it for a photo of the device's library. */
@RunWith(RobolectricTestRunner.class)
public class EditViewActivityTest {
    @Rule
    public final MediaStoreRule mediaStore = new MediaStoreRule();

    static final File PHOTO = new File("stubs/contentserver/data/files/samples/face-1.png");

    /** Opens the editor as the picker does for a photo of the library (the permission to read photos granted). */
    public static EditViewActivity openPhoto(MediaStoreRule mediaStore) throws Exception {
        return openPhoto(mediaStore, new Bundle());
    }

    /** As openPhoto, with the extras that a link hands the editor besides the photo. */
    public static EditViewActivity openPhoto(MediaStoreRule mediaStore, Bundle extras) throws Exception {
        // no consultation screen holds its own status (one that another test left open)
        StatusManager.clearInstance();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(EditViewActivity.STORAGE_PERMISSIONS.toArray(new String[0]));
        long id = mediaStore.addFile(7, PHOTO, 1, "Pictures", 100);
        StatusManager.getInstance().setCurrentImageId(id);
        Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), LibraryPickerActivity.EDIT_VIEW_ACTIVITY))
                .putExtra(LibraryPickerActivity.EXTRA_IMAGE_ID, id).putExtras(extras);
        ActivityController<EditViewActivity> controller = Robolectric.buildActivity(EditViewActivity.class, intent);
        mediaStore.closeAfter(controller);
        EditViewActivity activity = controller.setup().get();
        // the photo's session has started and its face scan is done (a later scan would take the session back)
        MediaStoreRule.waitFor(() -> StatusManager.getInstance().getImageStateInfo(id) != null && StatusManager.getInstance().getFaceState() != -2);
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

    /** Job: the top bar's Back leaves a photo just opened, with no change on it, for the photo picker (no question). */
    @Test
    public void backLeavesAnUnchangedPhotoForThePicker() throws Exception {
        EditViewActivity activity = openPhoto(mediaStore);
        activity.findViewById(R.id.topToolBarBack).performClick();
        MediaStoreRule.waitFor(activity::isFinishing);
        assertEquals(LibraryPickerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job: a photo that another app shares with the editor (ACTION_SEND with the photo as its stream) opens in it, with its face. */
    @Test
    public void aPhotoSharedByAnotherAppOpensInTheEditor() throws Exception {
        StatusManager.clearInstance();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(EditViewActivity.STORAGE_PERMISSIONS.toArray(new String[0]));
        // the shared photo is one of the device's library
        long id = mediaStore.addFile(9, PHOTO.getAbsoluteFile(), 1, "Pictures", 100);
        Intent intent = new Intent(Intent.ACTION_SEND).setComponent(new ComponentName(RuntimeEnvironment.getApplication(), LibraryPickerActivity.EDIT_VIEW_ACTIVITY))
                .putExtra(Intent.EXTRA_STREAM, android.net.Uri.fromFile(PHOTO.getAbsoluteFile()));
        ActivityController<EditViewActivity> controller = Robolectric.buildActivity(EditViewActivity.class, intent);
        mediaStore.closeAfter(controller);
        EditViewActivity activity = controller.setup().get();

        MediaStoreRule.waitFor(() -> activity.getPanZoomViewer().getDrawable() != null && activity.getPanZoomViewer().getInfo() != null
                && activity.getPanZoomViewer().getInfo().getFaceList().size() == 1);
        assertEquals(BitmapFactory.decodeFile(PHOTO.getPath()).getWidth(),
                ((BitmapDrawable) activity.getPanZoomViewer().getDrawable()).getBitmap().getWidth());
        assertEquals(id, StatusManager.getInstance().getCurrentImageId());
        assertFalse(activity.isFinishing());
    }

    /** Job: the editor left lets go of its photo's buffers in the engine. */
    @Test
    public void leavingTheEditorReleasesThePhotosBuffers() throws Exception {
        EditViewActivity activity = openPhoto(mediaStore);
        assertTrue(com.torletro.youcammakeup.kernelctrl.viewengine.ViewEngine.ImageIds.isValid(7));
        activity.finish();
        assertFalse(com.torletro.youcammakeup.kernelctrl.viewengine.ViewEngine.ImageIds.isValid(7));
    }

    /** Job: the editor opens in a quick launch (a brand's consultation), its shop button hidden while no shoppable look is on. */
    @Test
    public void theEditorOpensInAQuickLaunch() throws Exception {
        com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper.Consultation.setEnabled(true, "brand", 1);
        EditViewActivity activity = openPhoto(mediaStore);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.shopLookButton).getVisibility());
    }

    /** Job: the editor opened on the current photo by an intent with no extras shows the photo with its face. */
    @Test
    public void anIntentWithoutExtrasOpensTheCurrentPhoto() throws Exception {
        StatusManager.clearInstance();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(EditViewActivity.STORAGE_PERMISSIONS.toArray(new String[0]));
        StatusManager.getInstance().setCurrentImageId(mediaStore.addFile(7, PHOTO, 1, "Pictures", 100));
        ActivityController<EditViewActivity> controller = Robolectric.buildActivity(EditViewActivity.class,
                new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), LibraryPickerActivity.EDIT_VIEW_ACTIVITY)));
        mediaStore.closeAfter(controller);
        EditViewActivity activity = controller.setup().get();
        MediaStoreRule.waitFor(() -> activity.getPanZoomViewer().getInfo() != null && activity.getPanZoomViewer().getInfo().getFaceList().size() == 1);
        assertFalse(activity.isFinishing());
    }

    /** Job: the manual adjust button opens the face's fine-tuning, with the feature points' sample panel. */
    @Test
    public void theManualButtonOpensFineTuning() throws Exception {
        ContentServer server = ContentServer.start(new File("stubs/contentserver/data"));
        try {
            RuntimeEnvironment.getApplication().getSharedPreferences("YMKNetworkAPI", 0).edit().putString("SERVER_URL", server.getUrl()).commit();
            EditViewActivity activity = openPhoto(mediaStore);
            MediaStoreRule.waitFor(() -> activity.makeupLooksToolbar.containsLook("look-office-day"));
            tapLook(activity.makeupLooksToolbar, "look-office-day");
            MediaStoreRule.waitFor(() -> StatusManager.getInstance().getSessionManager(7).canUndo());
            activity.findViewById(R.id.EditViewManualBtn).performClick();
            MediaStoreRule.waitFor(() -> true);
            assertTrue(activity.findViewById(R.id.fpsamplecontroler).isShown());
        } finally {
            server.stop();
        }
    }

    /** Taps the feature menu's entry with that title, as a user does (scrolled into view first). */
    public static void tapMenuEntry(EditViewActivity activity, int titleResId) throws Exception {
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

    /** Job: the feature menu makes the tapped feature's mode the editor's: the mouth's for the lipstick only. */
    @Test
    public void theFeatureMenuSetsTheTappedFeaturesMode() throws Exception {
        EditViewActivity activity = openPhoto(mediaStore);
        tapMenuEntry(activity, R.string.feature_name_eye_shadow);
        assertEquals(MakeupMode.UNDEFINED, StatusManager.getInstance().getCurrentMakeupMode());
        tapMenuEntry(activity, R.string.feature_name_lipstick);
        assertEquals(MakeupMode.MOUTH, StatusManager.getInstance().getCurrentMakeupMode());
    }

    /** Job: the feature menu marks the open feature's entry, and no longer the one opened before. */
    @Test
    public void theMenuMarksOnlyTheOpenFeature() throws Exception {
        EditViewActivity activity = openPhoto(mediaStore);
        tapMenuEntry(activity, R.string.feature_name_hair_dye);
        tapMenuEntry(activity, R.string.makeup_menu_eye_wear);

        RecyclerView menu = activity.findViewById(R.id.makeupMenuList);
        List<?> entries = MakeupMenuBottomToolbar.getMenuEntries(
                (MakeupMenuBottomToolbar) activity.getSupportFragmentManager().findFragmentById(R.id.makeupMenuBottomToolbar));
        int checked = 0;
        for (int i = 0; i < entries.size(); i++) {
            BeautyMode mode = ((BaseMakeupItem<?>) entries.get(i)).getBeautyMode();
            if (mode == BeautyMode.HAIR_DYE || mode == BeautyMode.EYE_WEAR) {
                assertEquals(mode == BeautyMode.EYE_WEAR, menu.findViewHolderForAdapterPosition(i).itemView.isActivated());
                checked++;
            }
        }
        assertEquals(2, checked);
    }

    private static void touch(View view, int action) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, 1, 1, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Job: a finger drags the eye reshape slider (down, move, lift): the panel is busy while it moves and done once it lifts. */
    @Test
    public void theEyeReshapeSliderDraggedByAFingerSetsItsValue() throws Exception {
        EditViewActivity activity = openPhoto(mediaStore);
        tapMenuEntry(activity, R.string.makeup_menu_eye_reshape);
        BeautySliderPanel panel = (BeautySliderPanel) activity.getSupportFragmentManager().findFragmentById(R.id.featurePanelContainer);
        SeekBar bar = panel.getSeekBarUnit().seekBar;
        float width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(0, 0, action, bar.getPaddingLeft() + width * 60 / bar.getMax(), bar.getHeight() / 2f, 0);
            bar.dispatchTouchEvent(event);
            event.recycle();
            MediaStoreRule.waitFor(() -> true);
        }
        MediaStoreRule.waitFor(() -> !panel.getSeekBarUnit().isBusy());
        assertEquals(60, bar.getProgress());
    }

    /** Job: holding the compare button shows the photo as opened over the edited one; letting go hides it. */
    @Test
    public void compareShowsThePhotoAsOpenedWhileHeld() throws Exception {
        EditViewActivity activity = openPhoto(mediaStore);
        View compare = activity.findViewById(R.id.EditViewCompareBtn);
        assertFalse("nothing to compare yet", compare.isEnabled());
        MakeupState blush = new MakeupState();
        blush.setLookGuid("blush-look");
        activity.applyStateAsync(blush).completable().blockingAwait();
        MediaStoreRule.waitFor(compare::isEnabled);

        touch(compare, MotionEvent.ACTION_DOWN);
        MediaStoreRule.waitFor(() -> activity.findViewById(R.id.compare_image) != null
                && ((ImageView) activity.findViewById(R.id.compare_image)).getDrawable() != null);
        Bitmap original = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.compare_image)).getDrawable()).getBitmap();
        assertEquals(BitmapFactory.decodeFile(PHOTO.getPath()).getWidth(), original.getWidth());

        touch(compare, MotionEvent.ACTION_UP);
        MediaStoreRule.waitFor(() -> true);
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.compareView)).getChildCount());
    }

    /** Drags the skin smoother's slider to 40, as a user does; the photo's session has the step. */
    private static void smoothSkin(EditViewActivity activity) throws Exception {
        slide(activity, R.string.beautifier_skin_smoothen, 40);
    }

    /** The feature's slider (its menu entry tapped) dragged to progress and let go: a step of the photo. */
    private static void slide(EditViewActivity activity, int titleResId, int progress) throws Exception {
        tapMenuEntry(activity, titleResId);
        BeautySliderPanel panel = (BeautySliderPanel) activity.getSupportFragmentManager().findFragmentById(R.id.featurePanelContainer);
        SeekBar bar = panel.getSeekBarUnit().seekBar;
        SeekBar.OnSeekBarChangeListener slider = shadowOf(bar).getOnSeekBarChangeListener();
        shadowOf(bar).getOnTouchListener().onTouch(bar, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        slider.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        slider.onProgressChanged(bar, progress, true);
        MediaStoreRule.waitFor(() -> true);
        slider.onStopTrackingTouch(bar);
        MediaStoreRule.waitFor(() -> StatusManager.getInstance().getSessionManager(7).canUndo());
    }

    /**
     * Job: undo takes the photo back one step of its session (back to the photo as opened, on its face), redo forward again;
     * a makeup panel opened before hides them, and the step shows them again.
     */
    @Test
    public void undoAndRedoWalkThePhotosSteps() throws Exception {
        EditViewActivity activity = openPhoto(mediaStore);
        tapMenuEntry(activity, R.string.feature_name_eye_shadow);
        assertEquals(View.GONE, activity.findViewById(R.id.EditViewUndoBtn).getVisibility());
        smoothSkin(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.EditViewUndoBtn).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.EditViewRedoBtn).getVisibility());

        tapStepButton(activity, R.id.EditViewUndoBtn);
        MediaStoreRule.waitFor(() -> StatusManager.getInstance().getMakeupState().getSkinSmootherStrength() <= 0);
        assertFalse(StatusManager.getInstance().getSessionManager(7).canUndo());
        assertTrue(StatusManager.getInstance().getSessionManager(7).canRedo());
        // the photo as opened is still drawn on its face
        assertEquals(0, FaceDataUnit.getCurrentFaceIndex());
        assertNotNull(FaceDataUnit.getFaceInfo());

        tapStepButton(activity, R.id.EditViewRedoBtn);
        MediaStoreRule.waitFor(() -> StatusManager.getInstance().getMakeupState().getSkinSmootherStrength() == 40);
        assertTrue(StatusManager.getInstance().getSessionManager(7).canUndo());
    }

    /** Job: the picker opened for another app hands the picked photo to its own editor, which shows it. */
    @Test
    public void thePickerForAnotherAppOpensItsEditorOnThePhoto() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(EditViewActivity.STORAGE_PERMISSIONS.toArray(new String[0]));
        mediaStore.addFile(8, PHOTO, 1, "Pictures", 100);
        LibraryPickerActivityForIntent picker = Robolectric.buildActivity(LibraryPickerActivityForIntent.class).setup().get();

        picker.onPhotoPicked(8);

        Intent opened = shadowOf(picker).getNextStartedActivity();
        assertEquals(LibraryPickerActivityForIntent.EditViewActivityForIntent.class.getName(), opened.getComponent().getClassName());
        assertFalse(opened.getBooleanExtra("EXTRA_FINISH_ALL_ACTIVITIES", true));
        ActivityController<LibraryPickerActivityForIntent.EditViewActivityForIntent> controller =
                Robolectric.buildActivity(LibraryPickerActivityForIntent.EditViewActivityForIntent.class, opened);
        mediaStore.closeAfter(controller);
        EditViewActivity editor = controller.setup().get();
        MediaStoreRule.waitFor(() -> true);
        assertEquals(1, editor.getPanZoomViewer().getInfo().getFaceList().size());
        assertFalse(editor.isFinishing());
    }

    /** Job: the AI advisor's editor tries the recommended look on the photo, saves it and opens the share page. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theAiAdvisorEditorTriesTheLookSavesAndShares() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(EditViewActivity.STORAGE_PERMISSIONS.toArray(new String[0]));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AiBaEditViewActivity.class)
                .putExtra("imageURL", android.net.Uri.fromFile(PHOTO.getAbsoluteFile()).toString())
                .putExtra("AI_BA_TRY_LOOK_ID", "look-1");
        ActivityController<AiBaEditViewActivity> controller = Robolectric.buildActivity(AiBaEditViewActivity.class, intent);
        mediaStore.closeAfter(controller);
        AiBaEditViewActivity activity = controller.setup().get();
        MediaStoreRule.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.aiBaTryLookFragment) != null);
        assertEquals("look-1", StatusManager.getInstance().getMakeupState().getLookGuid());
        // the photo shows undimmed (the editor is not busy) with the tried look marked
        assertFalse(activity.isBackPressBlocked());
        View tryLook = activity.getSupportFragmentManager().findFragmentById(R.id.aiBaTryLookFragment).getView();
        assertTrue(((ViewGroup) tryLook).getChildAt(0).isActivated());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(R.id.saveButton).performClick();
        MediaStoreRule.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(SharePageWebViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job: save (after an edited step) writes the edited photo once, as a new file of the album that the result page names, and opens the page with it. */
    @Test
    public void saveWritesANewPhotoAndOpensTheResultPage() throws Exception {
        EditViewActivity activity = openPhoto(mediaStore);
        smoothSkin(activity);

        activity.findViewById(R.id.topToolBarSave).performClick();
        MediaStoreRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof VideoNavigatorDialog);

        File saved = new File(makeupstate.MakeupStateManager.INSTANCE.getLastSavedPath());
        assertTrue(saved.isFile());
        assertEquals(1, saved.getParentFile().list().length);
        // the page names the album the photo went to once it shows the photo
        android.widget.TextView savedTo = ShadowDialog.getLatestDialog().findViewById(R.id.savedToTextView);
        MediaStoreRule.waitFor(() -> savedTo.getText().length() > 0);
        assertTrue(savedTo.getText().toString().contains(saved.getParentFile().getName()));
        assertEquals(BitmapFactory.decodeFile(PHOTO.getPath()).getWidth(), BitmapFactory.decodeFile(saved.getPath()).getWidth());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Job: an unpaid user's save of a photo with a paid feature (a background) offers it first: the store's try-before-buy
     * page, then the look information in its place; closed unpaid, no photo is written.
     */
    @Test
    public void anUnpaidUsersGatedSaveShowsTheOfferAndWritesNoFile() throws Exception {
        ContentServer server = ContentServer.start(new File("stubs/contentserver/data"));
        try {
            RuntimeEnvironment.getApplication().getSharedPreferences("YMKNetworkAPI", 0).edit().putString("SERVER_URL", server.getUrl()).commit();
            // home's fetch of the cloud settings turns the server's try-before-buy switch on (the store page that the offer opens);
            // a first use keeps none (CloudSettingUtils holds those of an earlier test in memory)
            dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudSettingUtils.INSTANCE.clearCache();
            mediaStore.closeAfter(Robolectric.buildActivity(LauncherActivity.class).setup());
            MediaStoreRule.waitFor(com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI::isTryBeforeBuyEnabled);
            EditViewActivity activity = openPhoto(mediaStore);
            tapMenuEntry(activity, R.string.insta_fit_background);
            RecyclerView list = ((BackgroundPanel) activity.getCurrentPanel()).recyclerView;
            MediaStoreRule.waitFor(() -> list.getAdapter().getItemCount() > 2 && list.findViewHolderForAdapterPosition(2) != null);
            View row = list.findViewHolderForAdapterPosition(2).itemView;
            touch(row, MotionEvent.ACTION_DOWN);
            touch(row, MotionEvent.ACTION_UP);
            MediaStoreRule.waitFor(() -> StatusManager.getInstance().getMakeupState().getBackgroundEdit() != null);
            // the looks bar's makeup button brings the editor's top bar back (the panel and its choice stay)
            activity.findViewById(R.id.lookMakeupMenuButton).performClick();
            MediaStoreRule.waitFor(() -> activity.findViewById(R.id.topToolBarSave).isShown());
            assertTrue(activity.shouldShowUpsell());

            activity.findViewById(R.id.topToolBarSave).performClick();
            android.webkit.WebView page = activity.findViewById(R.id.web_view);
            assertTrue(page.isShown());
            shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
            ViewGroup offer = activity.findViewById(R.id.lookInformation);
            MediaStoreRule.waitFor(() -> offer.getChildCount() == 1);
            assertTrue(offer.getChildAt(0).isShown());

            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            ((ViewGroup) offer.getChildAt(0)).getChildAt(1).performClick();
            MediaStoreRule.waitFor(() -> true);
            String[] saved = new File(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.masteraccess.Exporter.getExportFolder()).list();
            assertTrue(saved == null || saved.length == 0);
            assertFalse(ShadowDialog.getLatestDialog() instanceof VideoNavigatorDialog);
        } finally {
            server.stop();
        }
    }

    /**
     * Job: after home (its cloud settings turn the server's colour picker on, which every editor panel's start reads),
     * the blemish removal panel opens; its switch turned on puts blemish removal in the photo's state and shows on,
     * and turned off again takes it off.
     */
    @Test
    public void blemishRemovalOpensAfterHomeAndItsSwitchTurnsItOnAndOff() throws Exception {
        ContentServer server = ContentServer.start(new File("stubs/contentserver/data"));
        try {
            RuntimeEnvironment.getApplication().getSharedPreferences("YMKNetworkAPI", 0).edit().putString("SERVER_URL", server.getUrl()).commit();
            dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudSettingUtils.INSTANCE.clearCache();
            mediaStore.closeAfter(Robolectric.buildActivity(LauncherActivity.class).setup());
            MediaStoreRule.waitFor(app.helpers.FeatureFlags.ColorPicker::useColorPicker);
            EditViewActivity activity = openPhoto(mediaStore);
            tapMenuEntry(activity, R.string.makeup_menu_blemish);
            android.widget.CompoundButton toggle = (android.widget.CompoundButton)
                    ((ViewGroup) activity.findViewById(R.id.unit_switch_button_container)).getChildAt(0);
            assertTrue(toggle.isShown());
            for (boolean on : new boolean[] {true, false}) {
                toggle.performClick();
                MediaStoreRule.waitFor(() -> StatusManager.getInstance().getSessionManager().getCurrentState() != null && Boolean.valueOf(on).equals(
                        StatusManager.getInstance().getSessionManager().getCurrentState().getMakeupState().getBlemishRemovalSetting()));
                assertEquals(on, toggle.isChecked());
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Job: on a device with the store, an unpaid user's gated retouch tool (the concealer) is free for its trial's
     * photo; once the trial is spent, save offers the store (the subscribe dialog) and writes no file.
     */
    @Test
    public void aGatedToolPastItsFreeTrialMakesSaveOfferTheStore() throws Exception {
        android.content.pm.PackageInfo store = new android.content.pm.PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        EditViewActivity activity = openPhoto(mediaStore);
        // the server's allowance (one free use) may come after the editor has opened
        CloudExportHelper.setCloudExport(Model.parse(GetCloudSettingsResponse.class,
                "{\"result\":[{\"id\":\"ymk_and_concealer_export\",\"payload\":\"{\\\"export\\\":1}\"}]}"));
        MediaStoreRule.waitFor(() -> CloudExportHelper.getConcealerFreeTrialCount() == 1);
        slide(activity, R.string.makeup_menu_concealer, 80);

        activity.findViewById(R.id.topToolBarSave).performClick();
        MediaStoreRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof VideoNavigatorDialog);
        File album = new File(makeupstate.MakeupStateManager.INSTANCE.getLastSavedPath()).getParentFile();
        assertEquals(1, album.list().length);

        ShadowDialog.getLatestDialog().findViewById(R.id.continueEditing).performClick();
        activity.findViewById(R.id.topToolBarSave).performClick();
        MediaStoreRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof subscription.SubscribeDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, album.list().length);
    }

    /** Job: the result page's backup (its button and its card) asks a signed-out user to sign in, then opens the community's own tab. */
    @Test
    public void theResultPagesBackupSignsInAndOpensTheMeTab() throws Exception {
        ContentServer server = ContentServer.start(new File("stubs/contentserver/data"));
        try {
            RuntimeEnvironment.getApplication().getSharedPreferences("YMKNetworkAPI", 0).edit().putString("SERVER_URL", server.getUrl()).commit();
            EditViewActivity activity = openPhoto(mediaStore);
            activity.findViewById(R.id.topToolBarSave).performClick();
            MediaStoreRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof VideoNavigatorDialog);
            View page = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            for (int button : new int[] {R.id.enableBackupBtn, R.id.cloudAlbumBtn}) {
                com.torletro.beautycircle.utility.AccountManager.signOut(false, false, activity);
                while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
                    // what was opened before
                }
                // past the page's guard against double taps
                ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
                page.findViewById(button).performClick();
                MediaStoreRule.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                assertEquals(com.torletro.beautycircle.controller.activity.MainActivity.class.getName(), next.getComponent().getClassName());
                assertEquals("ME", next.getStringExtra("TabPage"));
                assertNotNull(com.torletro.beautycircle.utility.AccountManager.accountToken());
            }
        } finally {
            server.stop();
        }
    }

    /** Job: the background panel lists the content server's backgrounds; a tapped one is put behind the person. */
    @Test
    public void aTappedBackgroundGoesBehindThePerson() throws Exception {
        ContentServer server = ContentServer.start(new File("stubs/contentserver/data"));
        try {
            RuntimeEnvironment.getApplication().getSharedPreferences("YMKNetworkAPI", 0).edit().putString("SERVER_URL", server.getUrl()).commit();
            EditViewActivity activity = openPhoto(mediaStore);
            tapMenuEntry(activity, R.string.insta_fit_background);
            BackgroundPanel panel = (BackgroundPanel) activity.getCurrentPanel();
            RecyclerView list = panel.recyclerView;
            MediaStoreRule.waitFor(() -> list.getAdapter().getItemCount() > 2 && list.findViewHolderForAdapterPosition(2) != null);

            View row = list.findViewHolderForAdapterPosition(2).itemView;
            // a row not downloaded yet shows the content server's thumbnail
            MediaStoreRule.waitFor(() -> ((ImageView) row.findViewById(R.id.backgroundThumbnail)).getDrawable() != null);
            touch(row, MotionEvent.ACTION_DOWN);
            touch(row, MotionEvent.ACTION_UP);
            // the content server's first background (after the original and the photo pick) is downloaded, cut out and applied;
            // the cutout name is that of the photo open now
            MediaStoreRule.waitFor(() -> StatusManager.getInstance().getMakeupState().getBackgroundEdit() != null);
            assertEquals("bg-sky", StatusManager.getInstance().getMakeupState().getBackgroundEdit().getBackgroundInfo().guid);
            assertEquals(StatusManager.getInstance().getCurrentImageId() + "_cutout.png", StatusManager.getInstance().getMakeupState().getBackgroundEdit().getMaskCacheName());
            // the next row tapped in turn takes its place
            View next = list.getLayoutManager().findViewByPosition(3);
            touch(next, MotionEvent.ACTION_DOWN);
            touch(next, MotionEvent.ACTION_UP);
            MediaStoreRule.waitFor(() -> "bg-sunset".equals(StatusManager.getInstance().getMakeupState().getBackgroundEdit().getBackgroundInfo().guid));
            assertEquals("bg-sunset", StatusManager.getInstance().getMakeupState().getBackgroundEdit().getBackgroundInfo().guid);
        } finally {
            server.stop();
        }
    }

    /**
     * Job: the wig chosen in its panel is handed on when the editor leaves the panel: it stays one step of the photo's session,
     * which undo takes off the photo and redo puts back.
     */
    @Test
    public void leavingThePanelKeepsItsChoiceAsAStep() throws Exception {
        try {
            dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.EditorColourPanelsTest.sku(BeautyMode.WIG, "sku-wig-bob", 0xFF402010);
            EditViewActivity activity = openPhoto(mediaStore);
            tapMenuEntry(activity, R.string.makeup_menu_wig);
            app.editing.session.EditingSessionPanel wig = activity.getCurrentPanel();
            RecyclerView list = wig.getView().findViewById(R.id.patternGridView);
            MediaStoreRule.waitFor(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(1) != null);
            list.findViewHolderForAdapterPosition(1).itemView.performClick();
            MediaStoreRule.waitFor(() -> wig.getDataEditState().getWigParams() != null);
            assertFalse(StatusManager.getInstance().getSessionManager(7).canUndo());

            tapMenuEntry(activity, R.string.feature_name_eye_shadow);
            MediaStoreRule.waitFor(() -> StatusManager.getInstance().getSessionManager(7).canUndo());
            assertEquals("pattern-sku-wig-bob",
                    StatusManager.getInstance().getSessionManager(7).getCurrentState().getMakeupState().getWigParams().getPatternGuid());

            tapStepButton(activity, R.id.EditViewUndoBtn);
            // the undone step's state goes on the photo after the session has moved back
            MediaStoreRule.waitFor(() -> StatusManager.getInstance().getSessionManager(7).canRedo()
                    && StatusManager.getInstance().getMakeupState().getWigParams() == null);
            tapStepButton(activity, R.id.EditViewRedoBtn);
            MediaStoreRule.waitFor(() -> StatusManager.getInstance().getMakeupState().getWigParams() != null);
            assertEquals("pattern-sku-wig-bob", StatusManager.getInstance().getMakeupState().getWigParams().getPatternGuid());

            // the panel opened again marks the wig that the photo has
            tapMenuEntry(activity, R.string.makeup_menu_wig);
            RecyclerView again = activity.getCurrentPanel().getView().findViewById(R.id.patternGridView);
            MediaStoreRule.waitFor(() -> again.getAdapter() != null && again.findViewHolderForAdapterPosition(1) != null);
            MediaStoreRule.waitFor(() -> ((app.editing.BaseLiveAdapter<?, ?>) again.getAdapter()).getSelectedPosition() == 1);
        } finally {
            app.ui.DatabaseAccess.clearData2();
            dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.DatabaseOpenHelper.Holder.INSTANCE.close();
        }
    }

    /**
     * Taps Undo or Redo as a user does: once the editor's work behind the screen is done and its busy indicator is gone,
     * and past the buttons' guard against double taps.
     */
    private static void tapStepButton(EditViewActivity activity, int id) throws InterruptedException {
        MediaStoreRule.finishWork();
        MediaStoreRule.waitFor(() -> !activity.isBackPressBlocked());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
    }

    /** Job: the background panel's photo row opens the background picker; the photo picked there goes behind the person. */
    @Test
    public void aPickedPhotoGoesBehindThePerson() throws Exception {
        EditViewActivity activity = openPhoto(mediaStore);
        tapMenuEntry(activity, R.string.insta_fit_background);
        RecyclerView list = ((BackgroundPanel) activity.getCurrentPanel()).recyclerView;
        MediaStoreRule.waitFor(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(1) != null);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        touch(row, MotionEvent.ACTION_DOWN);
        touch(row, MotionEvent.ACTION_UP);

        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BackgroundPickerActivity.class.getName(), pick.getComponent().getClassName());
        long id = mediaStore.addFile(12, PHOTO, 1, "Pictures", 100);
        ActivityController<BackgroundPickerActivity> controller = Robolectric.buildActivity(BackgroundPickerActivity.class, pick);
        mediaStore.closeAfter(controller);
        BackgroundPickerActivity picker = controller.setup().get();
        picker.onPhotoPicked(id);
        shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        MediaStoreRule.waitFor(() -> StatusManager.getInstance().getMakeupState().getBackgroundEdit() != null);
        assertEquals("Background_custom_image", StatusManager.getInstance().getMakeupState().getBackgroundEdit().getBackgroundInfo().guid);
    }

    /** Taps the look of the looks bar, as a user does (the bar laid out to show it). */
    public static void tapLook(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.MakeupLooksBottomToolbar bar, String guid)
            throws Exception {
        RecyclerView list = bar.lookListView;
        int position = bar.looksAdapter.indexOf(guid);
        list.measure(0, 0);
        list.layout(0, 0, 2000, 200);
        list.scrollToPosition(position);
        MediaStoreRule.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        touch(row, MotionEvent.ACTION_DOWN);
        touch(row, MotionEvent.ACTION_UP);
    }

    /** Job: the looks bar lists the content server's looks (but the NFT look, which is not owned); a tapped look goes on the photo as one step, which undo takes off and redo puts back; with the look on, Back asks whether to leave and "No, thanks" stays in the editor, with its Back and Save. */
    @Test
    public void aLookTappedInTheLooksBarGoesOnThePhoto() throws Exception {
        ContentServer server = ContentServer.start(new File("stubs/contentserver/data"));
        try {
            RuntimeEnvironment.getApplication().getSharedPreferences("YMKNetworkAPI", 0).edit().putString("SERVER_URL", server.getUrl()).commit();
            EditViewActivity activity = openPhoto(mediaStore);
            MediaStoreRule.waitFor(() -> activity.makeupLooksToolbar.containsLook("look-natural-glow")
                    && activity.makeupLooksToolbar.containsLook("look-smoky-eyes"));
            assertFalse(activity.makeupLooksToolbar.containsLook("look-pastel-pop"));

            tapLook(activity.makeupLooksToolbar, "look-office-day");
            MediaStoreRule.waitFor(() -> "look-office-day".equals(StatusManager.getInstance().getMakeupState().getLookGuid()));
            assertEquals("look-office-day", activity.makeupLooksToolbar.looksAdapter.getSelectedLookData().getGuid());

            // the look is one step of the photo's session: undo takes it off, redo puts it back
            MediaStoreRule.waitFor(() -> StatusManager.getInstance().getSessionManager(7).canUndo());
            tapStepButton(activity, R.id.EditViewUndoBtn);
            MediaStoreRule.waitFor(() -> StatusManager.getInstance().getMakeupState().getLookGuid() == null);
            assertFalse(StatusManager.getInstance().getSessionManager(7).canUndo());
            tapStepButton(activity, R.id.EditViewRedoBtn);
            MediaStoreRule.waitFor(() -> "look-office-day".equals(StatusManager.getInstance().getMakeupState().getLookGuid()));

            tapStepButton(activity, R.id.topToolBarBack);
            ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
            MediaStoreRule.waitFor(() -> true);
            assertFalse(activity.isFinishing());
            assertTrue(activity.findViewById(R.id.topToolBarBack).isShown());
            assertTrue(activity.findViewById(R.id.topToolBarSave).isShown());
        } finally {
            server.stop();
        }
    }

    /** Job: the favourite button saves the photo's makeup as one of the user's own looks, which the photo then wears. */
    @Test
    public void theFavouriteButtonSavesTheMakeupAsAnOwnLook() throws Exception {
        EditViewActivity activity = openPhoto(mediaStore);

        activity.findViewById(R.id.saveCustomLookButton).performClick();

        MediaStoreRule.waitFor(() -> StatusManager.getInstance().getMakeupState().isCustomLook());
        assertNotNull(StatusManager.getInstance().getMakeupState().getLookGuid());
    }

}
