/*
 * Runs the photo-editing screen. It receives status events through the listener interfaces, hands
 * a modified session's image buffer to the ViewEngine, and builds beautifier tasks from a
 * MakeupState. It also picks the panel id that reports which premium feature a state uses, turns
 * deep-link extras into a template on the activity's own intent, and detaches and clears
 * everything in releaseViews. Most methods share the executor, the current feature panel, the two
 * bottom toolbars and the mode maps. The static freeTrialModes list is filled by
 * loadFreeTrialModes and read by canUsePremiumFlow, so that loader has to run first for trials to
 * count.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.BaseBundle;
import android.text.TextUtils;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;
import androidx.annotation.UiThread;

import async.AsyncCallback;
import async.FutureUtils;
import app.background.BackgroundPanel;
import callbacks.Callbacks;
import canvas.EditCanvas;
import com.torletro.youcammakeup.kernelctrl.BeautifierTaskInfo;
import com.torletro.youcammakeup.kernelctrl.FaceChangeController;
import com.torletro.youcammakeup.kernelctrl.FineTunePageController;
import com.torletro.youcammakeup.kernelctrl.Stylist;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.SessionSnapshot;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.AnimatedHelper;
import com.torletro.youcammakeup.kernelctrl.panzoomviewer.GLImageView;
import com.torletro.youcammakeup.kernelctrl.panzoomviewer.ImageLoader;
import com.torletro.youcammakeup.kernelctrl.status.ImageStateInfo;
import com.torletro.youcammakeup.kernelctrl.status.SessionManager;
import com.torletro.youcammakeup.kernelctrl.status.SessionState;
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;
import com.torletro.youcammakeup.kernelctrl.viewengine.ImageBufferWrapper;
import com.torletro.youcammakeup.kernelctrl.viewengine.ViewEngine;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.pf.common.android.PackageUtils;
import com.pf.common.concurrent.CallingThread;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.LiveMakeupCtrl;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.MakeupMode;
import com.pf.ymk.model.YMKPrimitiveData;

import controller.ToolbarController;
import app.core.CloseableHolder;
import editor.BottomPanel;
import editor.EditorHost;
import errors.ErrorHandler;
import feature.AsyncBufferPanel;
import feature.FeaturePanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.CopyLinkUtil;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.DownloadUseUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.PremiumFeatureFreeTrialUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.AdManager;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPStruct$PayloadPreviewInfo;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.facecontour.FaceContourPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.hairdye.HairDyePanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.simple.strength.WrinkleHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.FineTuneToolBar;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.MakeupLooksBottomToolbar;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.MakeupMenuBottomToolbar;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.TopToolBar;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.WatermarkToolbar;
import flags.FeatureFlags;
import app.beauty.gates.LipPlumperGate;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import lashes.EyelashFeature;
import mode.MakeupModeHelper;
import preview.PreviewPanel;
import preview.StylePreviewPanel;
import skin.SkinFeatures;
import state.MakeupStateManager;
import template.TemplateStore;
import utils.ActivityUtils;
import utils.CollectionUtil;
import utils.TextUtil;
import widget.TintableImageView;

/**
 * Main-thread activity that hosts the editor. It is registered with StatusManager for image,
 * state, panel, session and missing-file events, and it acts as the EditorHost for feature panels.
 */
@UiThread
public class EditViewActivity extends BaseFragmentActivity implements
        StatusManager.ImageChangeListener,
        StatusManager.StateChangeListener,
        StatusManager.PanelChangeListener,
        StatusManager.SessionListener,
        StatusManager.FileNotFoundListener,
        AdManager.AdListener,
        EditorHost {

    /**
     * Static, so it is shared by every instance of the activity. loadFreeTrialModes clears it and
     * refills it, which keeps repeated loads from adding duplicates.
     */
    public static final List<BeautyMode> freeTrialModes = new ArrayList<>();
    public boolean compareMode;
    public MakeupMenuBottomToolbar makeupMenuToolbar;
    public MakeupLooksBottomToolbar makeupLooksToolbar;
    public EditCanvas editCanvas;
    public FineTuneToolBar fineTuneToolBar;
    public WatermarkToolbar watermarkToolbar;
    /**
     * prepareImageBuffer and loadImageBuffer use this without a null check, so it must be assigned
     * before either of them runs.
     */
    public ThreadPoolExecutor executor;
    /**
     * onFileNotFound reads this and does nothing once it is true.
     */
    public boolean destroyed;
    public TintableImageView beautyImageView;
    public View contentView2;
    public View undoButton;
    public View redoButton;
    public View fogOnly;
    public ToolbarController toolbarController;
    public boolean bottomBarHidden;
    public StylePreviewPanel editController;
    public boolean isActive = false;
    /**
     * Dialogs are held weakly, so this list does not keep them alive. releaseViews empties it.
     */
    public final Collection<WeakReference<Dialog>> openDialogs = new ArrayList<>();
    /**
     * The value 4 is View.INVISIBLE. releaseViews writes the same value back to this field and the
     * two after it.
     */
    public int leftPanelVisibility = 4;
    public int cachedX = 4;
    public int cachedZ = 4;
    /**
     * addStateListener adds to this collection under the activity's monitor and never stores the
     * same listener twice.
     */
    public final Collection<ImageStateListener> listeners = new ArrayList<>();
    public final ArrayList<EditCallback> callbacks = new ArrayList<>();
    /**
     * A mode with no entry counts as disabled in isModeEnabled.
     */
    public final Map<BeautyMode, Boolean> beautyModeEnabled = new EnumMap<>(BeautyMode.class);
    public final FaceChangeController faceChangeController = new FaceChangeController();
    public final FineTunePageController fineTunePageController = new FineTunePageController();
    /**
     * releaseViews calls release on this holder.
     */
    public final ActionHandler adapterHolder = new ActionHandler(null);
    /**
     * removeFaceContourState removes the FACE_CONTOUR entry from this map.
     */
    public final Map<BeautyMode, ModeState> beautyModeStates = new EnumMap<>(BeautyMode.class);

    /**
     * Copies a session's current image buffer into the ViewEngine cache, keyed by that session's
     * image id. Because the class is static, the queued task holds only the SessionState and no
     * reference to the activity.
     */
    public static final class BufferRefreshTask implements Runnable {
        @NonNull public final SessionState sessionState;

        @Override
        public void run() {
            ImageBufferWrapper imageBufferWrapper = sessionState.getImageBuffer();
            // A state with no buffer is skipped, and the cache keeps whatever it already held.
            if (imageBufferWrapper != null) {
                ViewEngine.getInstance().setCachedBuffer(sessionState.getImageInfo().imageId, imageBufferWrapper);
            }
        }

        public BufferRefreshTask(@NonNull final SessionState sessionState) {
            this.sessionState = sessionState;
        }
    }

    public interface ImageStateListener {
        void onImageStateChanged(ImageStateInfo info, boolean updateDone);
    }

    /**
     * Pushes the current session's buffer to the ViewEngine, but only when the session is modified
     * and the engine is not already showing a buffer for that id. For example, an unmodified
     * session or one already on display does nothing. A panel that implements AsyncBufferPanel
     * delivers the buffer itself. Otherwise a BufferRefreshTask copies it on the executor.
     */
    public final void prepareImageBuffer() {
        long sessionId = StatusManager.getInstance().getCurrentImageId();
        SessionManager rec = StatusManager.getInstance().getSessionManager(sessionId);
        boolean isDeliveringBuffer = ViewEngine.getInstance().isShowingBuffer(sessionId);

        boolean modified = rec.isModified();
        if (!isDeliveringBuffer && modified) {
            // Hand the session's current buffer to the ViewEngine, either through the panel or on the executor
            ListenableFuture future;
            FeaturePanel featurePanel = this.getFeaturePanel();
            if (featurePanel instanceof AsyncBufferPanel) {
                future = ((AsyncBufferPanel) featurePanel).setImageBufferAsync();
            } else {
                SessionState state = rec.getCurrentState();
                // The task is created with the result true, so the future completes with true once
                // run() returns. It is started on the executor rather than the calling main
                // thread.
                future = ListenableFutureTask.create(new BufferRefreshTask(state), true);
                executor.execute((ListenableFutureTask) future);
            }

            // The holder is opened after the work is scheduled. It stays open until the future
            // finishes, and onFinish then closes it on the main thread. The callback is wrapped
            // with this activity's lifecycle before it is registered.
            final CloseableHolder closeableHolder = this.createCloseable();
            FutureUtils.addCallback(future,
                    ActivityUtils.bind(ActivityUtils.lifecycleOf(this), new AsyncCallback<Object>() {
                        @Override
                        public void onFinish() {
                            closeableHolder.close();
                        }
                    }), CallingThread.MAIN);
        }
    }

    /**
     * Returns true only when nothing has been purchased, IAP is enabled, the store is not the
     * China store, and the state uses premium content. Premium use means the state is already
     * unlocked or uses at least one free-trial mode. For example, with freeTrialModes = [SMILE]
     * and a state that uses SMILE, the loop sets the flag and stops. A purchased app still returns
     * false.
     */
    public boolean canUsePremiumFlow(MakeupState makeupState) {
        boolean alreadyUnlock = isPremiumUnlocked(makeupState);
        if (!alreadyUnlock) {
            // An empty list leaves the result to isPremiumUnlocked alone.
            for (BeautyMode m : freeTrialModes) {
                if (canUsePremiumFeature(makeupState, m)) {
                    alreadyUnlock = true;
                    break;
                }
            }
        }
        return !IAPInfo.getInstance().isPurchased() && PackageUtils.isIapEnabled()
                && !StoreProvider.CURRENT.isChina()
                && alreadyUnlock;
    }

    /**
     * Turns the deep-link extras of the given intent into a UseTemplate. It stores the template on
     * the activity's own intent (getIntent()), not on the one passed in. A null intent, missing
     * extras or an empty Type leaves the activity's intent unchanged.
     */
    public final void prepareDownloadedTemplate(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            Log.d("EditViewActivity", "prepareType return");
            return;
        }

        BaseBundle bundle = intent.getExtras();
        final String type = bundle.getString("Type", "");
        if (!TextUtil.isEmpty(type)) {
            // The BeautyMode and the MakeupMode both come from the same Type string. The sub type
            // is then looked up within that BeautyMode.
            BeautyMode mode = BeautyMode.valueOfDeepLinkType(type);
            MakeupMode makeupMode = MakeupModeHelper.fromDeepLinkType(type);
            ItemSubType ist = ItemSubType.fromName(mode, bundle.getString("subType", ""));
            // Missing guids default to empty strings and are passed to the builder as they are.
            String patternId = bundle.getString("PatternGuid", "");
            String paletteId = bundle.getString("PaletteGuid", "");
            final DownloadUseUtils.UseTemplate.Builder builder = new DownloadUseUtils.UseTemplate.Builder();
            builder.setPatternGuid(patternId).setPaletteGuid(paletteId).setMakeupMode(makeupMode);
            builder.setBeautyMode(mode);
            builder.setItemSubType(ist);
            DownloadUseUtils.UseTemplate useTemplate = builder.build();
            getIntent().putExtra("EXTRA_KEY_DOWNLOADED_TEMPLATE", useTemplate);
        }
    }

    /**
     * Opens the makeup panel for the requested mode, and does nothing until both toolbars exist.
     * When either toolbar is animating, the open is deferred to that toolbar's animation-done
     * callback. The looks toolbar is checked first, so if closing the looks leaves it animating,
     * the open waits for that animation.
     */
    public void applyMakeupMode(final MakeupMode makeupMode, final BeautyMode mode, final ItemSubType itemSubType) {
        if (makeupLooksToolbar == null || makeupMenuToolbar == null) {
            return;
        }
        // Looks are closed only for a real mode. UNDEFINED keeps them open.
        if (shouldHideLooks() && mode != BeautyMode.UNDEFINED) {
            makeupLooksToolbar.closeLooks();
        }
        if (!makeupMenuToolbar.isAnimating() && !makeupLooksToolbar.isAnimating()) {
            makeupMenuToolbar.openMakeupPanel(makeupMode, mode, itemSubType);
        } else if (makeupLooksToolbar.isAnimating()) {
            makeupLooksToolbar.addOnAnimationDoneListener(new BottomPanel.OnAnimationDoneListener() {
                @Override
                public void onComplete() {
                    // The listener removes itself before opening the panel, so it fires only once
                    // even if the toolbar animates again.
                    EditViewActivity.getLooksToolbar(EditViewActivity.this).removeOnAnimationDoneListener(this);
                    EditViewActivity.getMenuToolbar(EditViewActivity.this).openMakeupPanel(makeupMode, mode, itemSubType);
                }
            });
        } else {
            makeupMenuToolbar.addOnAnimationDoneListener(new BottomPanel.OnAnimationDoneListener() {
                @Override
                public void onComplete() {
                    EditViewActivity.getMenuToolbar(EditViewActivity.this).removeOnAnimationDoneListener(this);
                    EditViewActivity.getMenuToolbar(EditViewActivity.this).openMakeupPanel(makeupMode, mode, itemSubType);
                }
            });
        }
    }

    /**
     * Records the pattern's enabled flag under its guid only for complete data: a non-null
     * setting, a non-empty guid and exactly two colors. A setting with one or three colors is
     * ignored.
     */
    public void applyPatternFromData(final MakeupState.PatternSetting data) {
        if (data == null || TextUtils.isEmpty(data.getGuid()) || CollectionUtil.isEmpty(data.getColors()) || data.getColors().size() != 2) {
            return;
        }
        putStringFlag(data.getGuid(), data.isEnabled());
    }

    @Override
    public void onFileNotFound() {
        // After destruction the event is dropped. Otherwise the activity stops receiving status
        // events before it shows the file-not-found message.
        if (!destroyed) {
            StatusManager.getInstance().unregister(this);
            showErrorMessage(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.Message_Dialog_File_Not_Found);
        }
    }

    public void updateColorIfReady() {
        // The compare button tint is applied only once the canvas reports ready. Before that the
        // call does nothing.
        if (editCanvas.isReady()) {
            applyIconTint(getCompareButtonColor());
        }
    }

    /**
     * Looks up the switch for a mode, and treats a missing entry as false. LIP_WRINKLE has no
     * switch of its own and reads LIP_PLUMPER. For example, with {LIP_PLUMPER: true}, asking about
     * LIP_WRINKLE returns true even though its own key is absent.
     */
    public boolean isModeEnabled(final BeautyMode mode) {
        Boolean enabled = beautyModeEnabled.get(mode);
        // Lip wrinkle shares the lip plumper switch
        if (mode == BeautyMode.LIP_PLUMPER || mode == BeautyMode.LIP_WRINKLE) {
            enabled = beautyModeEnabled.get(BeautyMode.LIP_PLUMPER);
        }
        return enabled != null && enabled;
    }

    /**
     * Maps the preview style type string to a hair-dye tab. Any type other than the two listed
     * leaves the tab as it is.
     */
    public final void selectHairDyeTab() {
        String type = editController.getPreviewStyle().type;
        switch (type) {
            case "HairDye2Color_Ball":
                selectHairDyeTab(HairDyePanel.TabCategory.TWO_COLORS);
                break;
            case "HairDyeOmbre":
                selectHairDyeTab(HairDyePanel.TabCategory.OMBRE);
                break;
        }
    }

    /**
     * Uses the given source when the snapshot has a loaded original or edits, and passes forExport
     * on to it. A null snapshot, or one with neither, loads the current image's buffer by id on
     * the executor. forExport is not used on that path.
     */
    public final ListenableFuture<ImageBufferWrapper> loadImageBuffer(final SessionSnapshot origSessionState,
                                                                      final ImageLoader.BufferSource sourceInfo,
                                                                      final boolean forExport) {
        if (origSessionState != null && (origSessionState.originalInfo.isLoaded() || origSessionState.currentInfo.hasEdits())) {
            return sourceInfo.loadBuffer(forExport);
        }
        // Otherwise load the buffer of the current image on the executor
        final long sessionId = StatusManager.getInstance().getCurrentImageId();
        ListenableFutureTask<ImageBufferWrapper> task = ListenableFutureTask.create(() -> loadImageBufferForId(sessionId));
        executor.execute(task);
        return task;
    }

    /**
     * Missing extra reads as false.
     */
    public boolean isEffectFlattened() {
        return getIntent().getBooleanExtra("IS_EFFECT_FLATTENED", false);
    }

    /**
     * Initializes the helper and then subscribes to its state stream. Each state goes to
     * handleAnimatedState and each error to logAnimatedError. The returned subscription is not
     * kept.
     */
    @SuppressLint("CheckResult")
    public final void subscribeAnimationEvents() {
        AnimatedHelper.initialize();
        AnimatedHelper.observeState().subscribe(state -> handleAnimatedState(state), e -> logAnimatedError(e));
    }

    public void setZoomEnabled(boolean enable) {
        // When there is no pan-zoom viewer, setZoomEnabled does nothing.
        GLImageView v = getPanZoomViewer();
        if (v != null) {
            v.setZoomEnabled(enable);
        }
    }

    public void sendPayloadPreview(IAPStruct$PayloadPreviewInfo payloadPreview) {
        PreviewPanel fragment = editController;
        // Without an edit controller the preview info is dropped.
        if (fragment != null) {
            fragment.showPayloadPreview(payloadPreview);
        }
    }

    public boolean isToolbarVisible() {
        // Returns false while the fine-tune toolbar does not exist.
        return fineTuneToolBar != null && fineTuneToolBar.isVisible();
    }

    @RequiresPermission
    public void restartEditing() {
        // The image state is reset before the image is reloaded.
        resetImageState();
        reloadImage();
    }

    public void setPanEnabled(boolean enable) {
        // When there is no pan-zoom viewer, setPanEnabled does nothing.
        GLImageView v = getPanZoomViewer();
        if (v != null) {
            v.setPanEnabled(enable);
        }
    }

    /**
     * Builds and runs a beautifier request, and returns an already-cancelled future when there is
     * no feature panel or the activity is no longer alive. The panel's UI style is written into
     * the given state and committed before the alive check, so that happens even when the result
     * is a cancelled future.
     */
    public ListenableFuture<BeautifierTaskInfo> createBeautifierTask(MakeupState makeupState,
                                                                     boolean prepared) {
        FeaturePanel panel = getFeaturePanel();
        if (panel == null) {
            return Futures.immediateCancelledFuture();
        }

        panel.applyUiStyleTo(makeupState);
        panel.commitUiStyle();

        if (ActivityUtils.isAlive(this)) {
            // Render, makeup and face data are always requested. A prepared request adds reuse and
            // caching on top.
            BeautifierTaskInfo.Builder infoBuilder = BeautifierTaskInfo.builder()
                    .enableRender()
                    .enableMakeup()
                    .enableFaceData();
            if (prepared) {
                infoBuilder
                        .enableReuse()
                        .enableCache();
            }
            BeautifierTaskInfo info = infoBuilder.build();
            // The request is given a new MakeupState built from the argument, not the argument
            // itself.
            return runBeautifierTask(new Stylist.StyleRequest.StyleRequestBuilder(new MakeupState(makeupState), info).build());
        }
        return Futures.immediateCancelledFuture();
    }

    /**
     * Returns the id of the first premium feature the state uses, in this fixed priority order, or
     * null if it uses none. Lip art comes first and ignores premium checks. For example, a state
     * using both teeth whitener and smile yields "photoedit_teeth_whitener". Several later entries
     * also require their feature switch or gate to be on.
     */
    public String resolvePanelId(MakeupState makeupState) {
        if (makeupState.hasLipArt()) {
            // The icon panel id is used only while the menu toolbar shows the LIP_ART panel.
            if (makeupMenuToolbar.getPanelType() == MakeupMenuBottomToolbar.PanelType.LIP_ART) {
                return "photoedit_lipart_icon_panel";
            } else {
                return "photoedit_lipart_panel";
            }
        }

        if (canUsePremiumFeature(makeupState, BeautyMode.TEETH_WHITENER)) {
            return "photoedit_teeth_whitener";
        }

        if (canUsePremiumFeature(makeupState, BeautyMode.SMILE)) {
            return "photoedit_smile";
        }

        if (canUsePremiumFeature(makeupState, BeautyMode.CONCEALER)) {
            return "photoedit_concealer_panel";
        }

        if (canUsePremiumFeature(makeupState, BeautyMode.DARK_CIRCLE_REMOVAL)) {
            return "photoedit_dark_circle_panel";
        }

        if (canUsePremiumFeature(makeupState, BeautyMode.REDNESS_REMOVAL)) {
            return "photoedit_redness_panel";
        }

        if (canUsePremiumFeature(makeupState, BeautyMode.UNEVEN_SKINTONE)) {
            return "photoedit_uneven_skintone_panel";
        }

        if (canUsePremiumFeature(makeupState, BeautyMode.PORE_REMOVAL)) {
            return "photoedit_pores_panel";
        }

        // When hair dye matches, the rest of the else-if chain is skipped. A pattern type other
        // than the three listed then falls through to null, without checking any later feature.
        if (canUsePremiumFeature(makeupState, BeautyMode.HAIR_DYE)) {
            YMKPrimitiveData.HairDyePatternType dtype = makeupState.getHairDyeSetting().getPatternType();
            if (dtype == YMKPrimitiveData.HairDyePatternType.ONE_COLOR_OMBRE) {
                return "photoedit_haircolor_ombre_panel";
            } else if (dtype == YMKPrimitiveData.HairDyePatternType.UPPER_LOWER
                    || dtype == YMKPrimitiveData.HairDyePatternType.TWO_COLOR_PIGMENT) {
                return "photoedit_haircolor_two_panel";
            } else if (dtype == YMKPrimitiveData.HairDyePatternType.FULL_COLORS) {
                return "photoedit_haircolor_full_panel";
            }
        } else if (canUsePremiumFeature(makeupState, BeautyMode.FACE_RESHAPE)) {
            return "photoedit_face_reshaper_panel";
        } else if (canUsePremiumFeature(makeupState, BeautyMode.NOSE_SIZE)) {
            return "photoedit_nose_enhance_panel";
        } else if (canUsePremiumFeature(makeupState, BeautyMode.EYE_SIZE)) {
            return "photoedit_eye_tuner_panel";
        } else if (canUsePremiumFeature(makeupState, BeautyMode.LIP_SIZE)) {
            return "photoedit_lip_reshape_panel";
        } else if (makeupState.hasEffect()) {
            return "photoedit_effect_panel";
        } else if (makeupState.hasBackground()) {
            return makeupState.isBackgroundPhoto() ? "photoedit_background_photo_panel" : "photoedit_background_panel";
        } else if (SkinFeatures.isSupported() && canUsePremiumFeature(makeupState, BeautyMode.BLEMISH_REMOVAL)) {
            return "photoedit_blemish_panel";
        } else if (FeatureFlags.isEnabled() && canUsePremiumFeature(makeupState, BeautyMode.LIP_STICK)) {
            return "photoedit_lipcolor_panel";
        } else if (SkinFeatures.isSupported() && canUsePremiumFeature(makeupState, BeautyMode.EYE_BAG_REMOVAL)) {
            return "photoedit_eyebag_panel";
        } else if (FeatureFlags.isEnabled() && canUsePremiumFeature(makeupState, BeautyMode.SHINE_REMOVAL)) {
            return "photoedit_shine_removal_panel";
        } else if (LipPlumperGate.canOfferTrial() && canUsePremiumFeature(makeupState, BeautyMode.LIP_PLUMPER)) {
            return "photoedit_lip_plumper_panel";
        } else if (WrinkleHelper.isEnabled() && canUsePremiumFeature(makeupState, BeautyMode.WRINKLE_REMOVAL)) {
            return "photoedit_wrinkle_panel";
        } else if (canUsePremiumFeature(makeupState, BeautyMode.EYE_BROW_SHAPE)) {
            return "photoedit_brow_reshape_panel";
        } else if (EyelashFeature.isEnabled() && canUsePremiumFeature(makeupState, BeautyMode.EYE_LASHES)) {
            return "photoedit_eyelash_panel";
        }
        return null;
    }

    public void addStateListener(ImageStateListener listener) {
        // The check and the add happen under the activity's monitor. contains uses equals, so an
        // equal listener is not added twice.
        synchronized (this) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Rebuilds the shared trial list in the order of the enum values. Each available feature is
     * unlocked before its mode is recorded.
     */
    public final void loadFreeTrialModes() {
        freeTrialModes.clear();
        for (PremiumFeatureFreeTrialUtils.FreeTrialFeature feature : PremiumFeatureFreeTrialUtils.FreeTrialFeature.values()) {
            if (PremiumFeatureFreeTrialUtils.isTrialAvailable(feature)) {
                unlockFreeTrialFeature(feature);
                freeTrialModes.add(feature.getBeautyMode());
            }
        }
    }

    public final void resetLooksToolbar() {
        // A null looks toolbar is skipped.
        MakeupLooksBottomToolbar toolbar = makeupLooksToolbar;
        if (toolbar != null) {
            toolbar.refreshLooks();
        }
    }

    /**
     * Removes the stored face-contour state. If the face contour panel is the current feature
     * panel, its own contour state is reset too.
     */
    public final void removeFaceContourState() {
        beautyModeStates.remove(BeautyMode.FACE_CONTOUR);
        if (getFeaturePanel() instanceof FaceContourPanel) {
            ((FaceContourPanel) getFeaturePanel()).resetContourState();
        }
    }

    public final boolean isHairCamMode() {
        // Missing extra reads as false.
        return getIntent().getBooleanExtra("HairCamMode", false);
    }

    /**
     * Detaches touch and click listeners, resets visibility fields, clears collections and
     * controllers, and resets shared caches. It also clears the current template guid, deletes
     * temporary background history files and starts a copy-link reset.
     */
    public final void releaseViews() {
        if (beautyImageView != null) {
            // The toolbar controller is released only when the beauty image view exists. Without
            // that view the controller is left alone.
            if (toolbarController != null) {
                releaseToolbarController();
            }
            beautyImageView.setOnTouchListener(null);
        }

        if (contentView2 != null) {
            contentView2.setOnClickListener(null);
        }

        if (undoButton != null) {
            undoButton.setOnTouchListener(null);
        }

        if (redoButton != null) {
            redoButton.setOnTouchListener(null);
        }

        if (fogOnly != null) {
            fogOnly.setOnTouchListener(null);
        }

        // Puts these fields back to View.INVISIBLE, the same value they start with.
        leftPanelVisibility = View.INVISIBLE;
        cachedX = View.INVISIBLE;
        cachedZ = View.INVISIBLE;
        adapterHolder.release();
        if (!listeners.isEmpty()) {
            listeners.clear();
        }
        if (!callbacks.isEmpty()) {
            callbacks.clear();
        }
        openDialogs.clear();
        setPanelCallback(null);
        WatermarkToolbar.WatermarkCache.clear();
        faceChangeController.reset();
        fineTunePageController.reset();
        TemplateStore.setCurrentGuid("");
        BackgroundPanel.cleanTempHistoryFiles();
        // The reset subscription is tracked through addDisposable. Its result is ignored, and
        // errors go to ErrorHandler.DEFAULT.
        addDisposable(CopyLinkUtil.INSTANCE.reset()
                .subscribe(Callbacks.doNothing(), ErrorHandler.DEFAULT));
    }

    /**
     * Like canUsePremiumFlow it requires no purchase and a store other than China. Unlike it, it
     * skips the IAP-enabled check and the free-trial loop, and it also counts lip art, effects,
     * backgrounds and hasPremiumFeatures.
     */
    public boolean shouldShowUpsell() {
        return !IAPInfo.getInstance().isPurchased() && !StoreProvider.CURRENT.isChina()
                && (isPremiumUnlocked(MakeupStateManager.currentState())
                || MakeupStateManager.currentState().hasLipArt()
                || MakeupStateManager.currentState().hasEffect()
                || MakeupStateManager.currentState().hasBackground()
                || hasPremiumFeatures());
    }

    public final void subscribeTopToolbarEvents() {
        // self is captured so the lambda passes each top-toolbar event to this activity. The
        // subscription is tracked through addDisposable.
        final EditViewActivity self = this;
        addDisposable(TopToolBar.observeEvents()
                .subscribe(event -> self.handleTopToolbarEvent(event), ErrorHandler.DEFAULT));
    }

    /**
     * Sends the user elsewhere when the screen cannot work, and returns true when it did or the
     * session is invalid. A camera launch without a buffer goes straight to the launcher. An
     * invalid session first restarts this activity once with IS_RESTART=true. A second failure, or
     * a current image id of -1, goes to the launcher. For example, a failure at image id 5
     * restarts; failing again opens the launcher.
     */
    public boolean recoverIfStateInvalid() {
        if (comesFromCameraWithoutBuffer()) {
            Log.e("EditViewActivity", "goSomewhereIfWrong(), comeFromCameraWithoutBuffer() is true", new Throwable());
            goToLauncher();
            return true;
        }
        final boolean validSessionId = MakeupStateManager.hasValidSession();
        // When the activity is no longer alive, nothing is started, but the method still returns
        // true for the invalid session.
        if (!validSessionId &&
                ActivityUtils.isAlive(this)) {
            Log.e("EditViewActivity",
                    "goSomewhereIfWrong(), image id: " + MakeupStateManager.statusManager.getCurrentImageId(),
                    new Throwable());
            final boolean alreadyRestarted = getIntent().getBooleanExtra("IS_RESTART", false)
                    || (MakeupStateManager.statusManager.getCurrentImageId() == -1L);
            final Intent intent = alreadyRestarted ?
                    new Intent(this, LauncherActivity.class) :
                    new Intent(this, EditViewActivity.class).putExtras(getIntent()).putExtra("IS_RESTART", true);
            finish();
            startActivity(intent);
        }
        return !validSessionId;
    }

    public final boolean isHairCamTab() {
        return getIntent().getBooleanExtra("HairCamTab", false);
    }

    /**
     * Runs only when a live makeup result image exists. The canvas drops that image before it is
     * released, so the canvas no longer points at it.
     */
    public final void releaseMakeupResources() {
        if (LiveMakeupCtrl.getMakeupResultImage() != null) {
            editCanvas.setResultImage(null);
            Log.d("FABRIC_CANT_DRAW_TAG", "[EditViewActivity releaseMakeupResultImage] - call LiveMakeupCtrl.releaseMakeupResultImage()");
            LiveMakeupCtrl.releaseMakeupResultImage();
        }
    }

}
