/*
 * Hosts the photo makeup editor and ties the on-screen controls to the shared editing singletons
 * (StatusManager, Stylist, VenusHelper, ViewEngine, Globals). Startup runs initializeOnCreate,
 * then handleLaunchIntent picks a flow from the intent, and saveCurrentState or initLocalSession
 * builds ImageStateInfo snapshots for StatusManager. Style and live-effect work returns futures
 * that are tracked in pendingFutures and paired with busy-indicator holders. finish() is the
 * single teardown path: it unregisters listeners, cancels tracked futures and, unless navigation
 * is locked, releases every session singleton through releaseSessionResources. The public view
 * fields and cached visibility ints are shared state that other methods read and update.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;
import androidx.annotation.UiThread;

import cache.TemplateCache;
import canvas.EditCanvas;
import com.torletro.youcammakeup.jniproxy.UIImageOrientation;
import com.torletro.youcammakeup.kernelctrl.BeautifierTaskInfo;
import com.torletro.youcammakeup.kernelctrl.HairDyeBrushHandler;
import com.torletro.youcammakeup.kernelctrl.KernelControl;
import com.torletro.youcammakeup.kernelctrl.Stylist;
import com.torletro.youcammakeup.kernelctrl.VenusHelper;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.BeautifierEditCenter;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.featurepoints.FeaturePointsDef;
import com.torletro.youcammakeup.kernelctrl.featurepoints.samplepanel.FPSampleController;
import com.torletro.youcammakeup.kernelctrl.panzoomviewer.GLImageView;
import com.torletro.youcammakeup.kernelctrl.panzoomviewer.GLPanZoomView;
import com.torletro.youcammakeup.kernelctrl.panzoomviewer.ImageLoader;
import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper;
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.torletro.youcammakeup.kernelctrl.sku.SkuCache;
import com.torletro.youcammakeup.kernelctrl.status.ImageStateChangedEvent;
import com.torletro.youcammakeup.kernelctrl.status.ImageStateInfo;
import com.torletro.youcammakeup.kernelctrl.status.SessionManager;
import com.torletro.youcammakeup.kernelctrl.status.SessionState;
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;
import com.torletro.youcammakeup.kernelctrl.viewengine.ImageBufferWrapper;
import com.torletro.youcammakeup.kernelctrl.viewengine.ViewEngine;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.pf.common.android.PackageUtils;
import com.pf.common.debug.NotAnError;
import com.pf.common.utility.Log;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.MakeupMode;

import config.ConfigCache;
import app.core.CloseableHolder;
import core.ConsultationAdController;
import app.core.FavoriteButtonGroup;
import editor.EditViewHost;
import effects.LookEffect;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.SmashboxAIHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKSaveEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.SkuTemplateUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.face.FaceDataUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudSettingUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.DownloadUseUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.ActivityCallbacks;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.MakeupItemTreeManager;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.concealerview.ConcealerView;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.dialogs.FaceSwitcherDialog;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.FineTuneToolBar;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.MakeupLooksBottomToolbar;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.TopToolBar;

import frames.FrameCache;
import frames.FrameDetector;
import futures.CompletionCallback;
import futures.FutureCallbacks;
import app.helpers.FaceSwitcherUtils;
import app.helpers.LookBindingUtils;
import app.helpers.MakeupItemLoader;
import app.helpers.PerfectColorProductHelper;
import app.helpers.RegionInfoLoader;
import helpers.ToolbarVisibility;
import imaging.SessionBitmaps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import lifecycle.ActivityUtils;
import panels.FeaturePanel;
import region.RegionUtils;
import session.SessionHelper;
import startup.LaunchTracker;
import widget.TintableImageView;

/**
 * Registers as a StatusManager listener for beauty mode, makeup mode, image state, session and
 * face changes, and as an ActivityCallbacks listener. All members are marked for the UI thread, so
 * the plain boolean and int fields have no synchronization.
 */
@UiThread
public class EditViewActivity extends BaseFragmentActivity implements StatusManager.BeautyModeListener,
        StatusManager.MakeupModeListener, StatusManager.ImageStateChangeListener, StatusManager.SessionListener,
        StatusManager.FaceChangeListener, ActivityCallbacks.Listener, EditViewHost {

    /**
     * Groups six independent CloseableHolder trackers, one for each load area (face, makeup, skin,
     * hair, eye, lip), so that each kind of load can be tracked on its own.
     */
    public static final class FaceDetectionSetup {
        public final CloseableHolder.Tracker faceLoader = new CloseableHolder.Tracker();
        public final CloseableHolder.Tracker makeupLoader = new CloseableHolder.Tracker();
        public final CloseableHolder.Tracker skinLoader = new CloseableHolder.Tracker();
        public final CloseableHolder.Tracker hairLoader = new CloseableHolder.Tracker();
        public final CloseableHolder.Tracker eyeLoader = new CloseableHolder.Tracker();
        public final CloseableHolder.Tracker lipLoader = new CloseableHolder.Tracker();
    }

    public ConcealerView concealerView;
    public boolean isEditing;
    public FPSampleController fpSampleController;
    public boolean bottomBarHidden;
    public MakeupLooksBottomToolbar makeupLooksToolbar;
    public ConsultationAdController consultationSession;
    public EditCanvas editCanvas;
    public LoadingController loadingController;
    public FineTuneToolBar fineTuneToolBar;
    public FavoriteButtonGroup compareTask;
    public ColorStateList tintColors;
    public FaceSwitcherDialog faceSwitcherDialog;
    public ThreadPoolExecutor executor;
    /**
     * Checked first in finish() and onImageStateChanged; once it is set, finish() skips all
     * teardown and only calls the superclass.
     */
    public boolean destroyed;
    public TopToolBar topToolbar;
    public TintableImageView beautyImageView;
    public View contentView2;
    public View secondaryView;
    public View undoButton;
    public View redoButton;
    public View overlayView;
    /**
     * Set to true in initializeOnCreate, so every new editor instance starts with a save pending.
     */
    public boolean hasPendingSave;
    public boolean compareMode;

    public boolean isActive = false;

    /**
     * These five ints mirror the last visibility applied by applyToolbarVisibility: undo goes to
     * leftPanelVisibility, redo to cachedX, original to cachedY, edit to cachedZ and content to
     * cachedA. Until the first update each one holds View.INVISIBLE.
     */
    public int leftPanelVisibility = View.INVISIBLE;
    public int cachedX = View.INVISIBLE;
    public int cachedY = View.INVISIBLE;
    public int cachedZ = View.INVISIBLE;
    public int cachedA = View.INVISIBLE;

    public final Collection<ImageStateListener> listeners = new ArrayList<>();
    public final ArrayList<CompletionListener> callbacks = new ArrayList<>();

    public int panelVisibility = View.GONE;

    public boolean autoApply = true;

    public au.b_2 subscription = io.reactivex.disposables.a_2.a();

    /**
     * A copy-on-write set, so the loop in finish() walks a snapshot. Completion callbacks in
     * applyStyle can remove entries while cancel() runs without disturbing that loop.
     */
    public final Collection<ListenableFuture<?>> pendingFutures = new CopyOnWriteArraySet<>();
    public final Map<BeautyMode, ModeState> beautyModeStates = new EnumMap<>(BeautyMode.class);
    public final Map<String, Boolean> keyStates = new ConcurrentHashMap<>();

    /**
     * Teardown runs at most once. When destroyed is already set, the call goes straight to the
     * platform finish.
     */
    @Override
    public void finish() {
        if (destroyed) {
            super.finish();
        } else {
            // NotAnError is only a marker throwable, so the trace log carries the call stack of
            // whoever requested finish.
            Log.trace("EditViewActivity", "finish", new NotAnError());
            releaseViews();
            unregisterStatusListeners();
            if (makeupLooksToolbar != null) {
                makeupLooksToolbar.release();
            }
            // cancel(false) lets running work finish without an interrupt. Each entry was added by
            // applyStyle and would otherwise outlive the screen.
            for (ListenableFuture<?> pendingFuture : pendingFutures) {
                pendingFuture.cancel(false);
            }
            // When navigation is locked, the shared session singletons are left intact and only
            // this activity's views and listeners are released.
            if (!isNavigationLocked()) {
                releaseSessionResources();
            }
            super.finish();
        }
    }

    /**
     * The checks are ordered and the first match wins: a try-makeup collection, then a SKU intent,
     * then a panel intent, then a look or NFT GUID download. Anything else is treated as a
     * downloaded template. For example, an intent that is both a SKU and a look intent takes the
     * SKU branch.
     */
    public final void handleLaunchIntent(boolean isBaseActivity) {

        if (hasTryMakeupCollection()) {
            handleTryMakeupIntent(getIntent(), isBaseActivity);
        } else if (isSkuIntent()) {
            handleSkuIntent(getIntent(), isBaseActivity);
        } else if (hasPanelIntent()) {
            onPanelsIdle();
        } else if (isLookIntent() || isNftIntent()) {
            handleGuidDownloadIntent(getIntent(), isBaseActivity);
        } else {
            prepareDownloadedTemplate(getIntent());
        }

    }


    /**
     * Does nothing when no pan-zoom viewer exists. The feature sets come from the current makeup
     * and beauty modes together.
     */
    public final void applyImageState(@NonNull ImageStateInfo curState) {
        GLImageView imageView = getPanZoomViewer();
        if (imageView != null) {
            FeaturePointsDef.FeatureSets featureSets = FineTuneToolBar.getFeatureSets(
                    StatusManager.getInstance().getMakeupMode(), StatusManager.getInstance().getBeautyMode());
            boolean isHairDyeActive = isHairDyeActive(curState);
            // The canvas hair-dye flag is set before the viewer gets the new feature sets, so the
            // redraw sees a matching flag.
            editCanvas.setHairDyeActive(isHairDyeActive);
            imageView.updateFeatureSets(featureSets, curState);
        }
    }


    /**
     * Enters compare mode: it sets the flag, disables interaction with the preview and tints the
     * compare button. It then starts loading the session's source bitmap, with setEditBitmap and
     * logCompareBitmapError as the handlers.
     */
    public final void startCompareLoad() {
        compareMode = true;
        setPreviewInteractive(false);
        tintColors = applyIconTint(getCompareButtonColor());
        // The subscription field is overwritten with the handle of this load, replacing whatever
        // handle it held before.
        subscription = SessionBitmaps.loadSource(StatusManager.getInstance().getSessionManager())
                .Q(zt.a_2.c())
                .c0(bitmap -> setEditBitmap(bitmap), e2 -> logCompareBitmapError(e2));
    }

    @UiThread
    public void animateConcealerView() {
        // When the activity isn't visible it makes the same concealerView.a() call that the
        // animation's end would make, with no fade shown.
        if (!ActivityUtils.state(EditViewActivity.this).isVisible()) {
            concealerView.a();
            return;
        }

        // Runs in sequence: alpha holds at 0 for 233 ms, fades in over 750 ms, holds at 1 for 400
        // ms, then fades out in 83 ms. The whole run takes 233+750+400+83 = 1466 ms.
        Animator showAnimator1 = ObjectAnimator.ofFloat(concealerView, "alpha", 0f, 0f).setDuration(233);
        Animator showAnimator2 = ObjectAnimator.ofFloat(concealerView, "alpha", 0f, 1f).setDuration(750);
        Animator showAnimator3 = ObjectAnimator.ofFloat(concealerView, "alpha", 1f, 1f).setDuration(400);
        Animator hideAnimator = ObjectAnimator.ofFloat(concealerView, "alpha", 1f, 0f).setDuration(83);

        final AnimatorSet set = new AnimatorSet();
        set.playSequentially(showAnimator1, showAnimator2, showAnimator3, hideAnimator);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.info("EditViewActivity", "concealerView onAnimationEnd");
                getConcealerView(EditViewActivity.this).a();
            }

            // Cancel makes the same call as end, so concealerView.a() runs whether the sequence
            // completes or is interrupted.
            @Override
            public void onAnimationCancel(Animator animation) {
                Log.info("EditViewActivity", "concealerView onAnimationCancel");
                getConcealerView(EditViewActivity.this).a();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    @SuppressWarnings("PointlessBooleanExpression")
    public final ListenableFuture<Void> applyLiveEffectAsync(@NonNull MakeupState makeupState) {
        // A flattened effect is only logged and never rejected, so the live effect is still
        // applied.
        if (true == isEffectFlattened()) {
            Log.info("EditViewActivity", "applyLiveEffect at wrong timing, isEffectFlattened is true!!");
        }

        final SettableFuture<Void> future = SettableFuture.create();
        // Opens a busy session of TimeUnit.SECONDS.toMillis(2) = 2000 ms in mode 0. The holder
        // goes to applyLiveEffect so it can be closed there.
        final CloseableHolder releaser = createTimedSession(TimeUnit.SECONDS.toMillis(2), 0);

        // The chain starts from checkLiveEffectSupport and applyLookWhenReady, and addDisposable
        // ties its lifetime to the activity.
        addDisposable(xt.u_2.G(
                () -> checkLiveEffectSupport(makeupState)).e0(uu.a_2.c())
                .B(EditViewActivity::applyLookWhenReady)
                .Q(zt.a_2.c())
                .c0(
                        state -> applyLiveEffect(future, releaser, state),
                        e2 -> failLiveEffect(future, e2)));
        return future;
    }

    /**
     * Does nothing once the activity is no longer alive. bottomBarHidden is set before the splash
     * starts, and the result comes back through onActivityResult with request code 31715.
     */
    public final void startSplashForResult() {
        if (ActivityUtils.isAlive(this)) {
            bottomBarHidden = true;
            final Intent intent = new Intent(this, SplashActivityForResult.class);
            // LEAVE_SPECIAL_MODE is added only while BaseFragmentActivity.Support reports special
            // mode.
            if (BaseFragmentActivity.Support.isSpecialMode()) {
                intent.putExtra("LEAVE_SPECIAL_MODE", true);
            }

            startActivityForResult(intent, 31715);
        }
    }

    public void playFavoriteDelete() {
        if (compareTask != null) {
            compareTask.playDelete();
        }
    }

    public void playFavoriteRemove() {
        if (compareTask != null) {
            compareTask.playRemove();
        }
    }

    @Override
    public void onImageStateChanged(ImageStateChangedEvent event) {
        // Events after teardown are ignored, and the listener is not removed in that case.
        if (destroyed) {
            return;
        }

        // The listener removes itself when the activity is finishing or on the first INIT event.
        // unregisterStatusListeners does not remove this listener, so this method is where that
        // happens. Events in any other direction keep it subscribed.
        if (isFinishing()) {
            StatusManager.getInstance().removeImageStateChangeListener(this);
        } else if (event.getDirection() == ImageStateChangedEvent.ActionDirection.INIT) {
            StatusManager.getInstance().removeImageStateChangeListener(this);
            scanFace();
        }
    }

    /**
     * Builds on LookBindingUtils.getRemovedTasks for the given removal type, with
     * awaitBeautifierTask supplied as the step for each task.
     */
    public xt.a_2 removeBeautifierTasks(SessionManager.RemoveType removeType) {
        return LookBindingUtils.getRemovedTasks(removeType).C(this::awaitBeautifierTask);
    }

    /**
     * Returns without side effects when any of these holds: the activity is not alive, a local
     * session already exists for the current image, or the current session, the viewer, the source
     * buffer or the image state is missing. Repeated calls for the same image are therefore
     * no-ops.
     */
    public void initLocalSession() {
        if (!ActivityUtils.isAlive(this)) {
            return;
        }

        final StatusManager manager = StatusManager.getInstance();
        final long imageId = manager.getCurrentImageId();

        if (manager.hasLocalSession(imageId)) {
            return;
        }
        SessionState currentSession = manager.getSessionManager().getCurrentSession();
        if (currentSession == null) {
            Log.info("EditViewActivity", "Can't initialize local session. CurrentSession is null.");
            return;
        }
        ImageBufferWrapper newSrcBuffer = currentSession.getSourceBuffer();
        ImageStateInfo curState = manager.getImageState(imageId);
        GLPanZoomView panZoomViewer = (GLPanZoomView) findViewById(R.id.glPanZoomViewer);
        if (panZoomViewer == null) {
            Log.info("EditViewActivity", "Can't initialize local session. PanZoomViewer is null.");
            return;
        }
        if (newSrcBuffer == null) {
            Log.info("EditViewActivity", "Can't initialize local session. newSrcBuffer is null.");
            return;
        }
        if (curState == null) {
            Log.info("EditViewActivity", "Can't initialize fine tune local session. curState is null.");
            return;
        }

        // Before the state's RegionUtils is copied, it takes the Stylist's current state.
        RegionUtils regionUtils = curState.getRegionUtils();
        regionUtils.getSettings().setEnabled(regionUtils.getSettings().isEnabled());
        regionUtils.setState(Stylist.getInstance().getCurrentState());

        // Everything is copied from the current image state except width and height, which come
        // from the session source buffer. For example, a 1080x1440 source buffer gives a 1080x1440
        // local state even if the stored state recorded other dimensions.
        ImageStateInfo info = ImageStateInfo.builder()
                .imageId(imageId)
                .width(newSrcBuffer.getWidth())
                .height(newSrcBuffer.getHeight())
                .orientation(curState.orientation)
                .lookEffects(curState.getLookEffects())
                .previousEffects(curState.getPreviousEffects())
                .faceInfo(curState.getFaceInfo())
                .landmarks(curState.getLandmarks())
                .frameIndex(curState.frameIndex)
                .focusedFrame(curState.getFocusedFrame())
                .regionUtils(regionUtils)
                .bufferId(curState.getBufferId())
                .build();
        StatusManager.getInstance().initLocalSession(info, newSrcBuffer);
    }

    /**
     * Does nothing when no feature panel is present.
     */
    public void setBusyState(boolean shown) {
        FeaturePanel panel = getFeaturePanel();
        if (panel != null) {
            panel.setBusy(shown);
        }
    }

    /**
     * Applies the style.
     *
     * @param request
     * @return the {@link BeautifierTaskInfo} that finally produce the result.
     */
    @NonNull
    public ListenableFuture<BeautifierTaskInfo> applyStyle(@NonNull final Stylist.StyleRequest request) {
        // A destroyed activity gets an already-failed future carrying IllegalStateException, and
        // no Stylist work starts.
        if (!ActivityUtils.isAlive(this)) {
            return Futures.immediateFailedFuture(new IllegalStateException("EditViewActivity already been destroyed"));
        }
        // CloseableHolder.EMPTY stands in when no indicator is requested, so onComplete can close
        // unconditionally.
        final CloseableHolder releaser = request.showBusyIndicator
                ? createTimedSession(request.busyTimeoutMillis, request.busyMode) : CloseableHolder.EMPTY;
        final ListenableFuture<BeautifierTaskInfo> future = Stylist.getInstance().applyStyle(request);
        // The future is registered before the callback is attached, so finish() can cancel it, and
        // the completion callback removes it again.
        pendingFutures.add(future);
        return FutureCallbacks.attach(future, new CompletionCallback<BeautifierTaskInfo>() {
            @Override
            public void onComplete() {
                releaser.close();
                getPendingFutures(EditViewActivity.this).remove(future);
            }

            @Override
            public void onSuccess(BeautifierTaskInfo result) {
            }

            // Failures are only logged here. The caller still sees the failure through the
            // returned future.
            @Override
            public void onFailure(@NonNull Throwable t) {
                Log.error("EditViewActivity", "applyStyle", t);
            }
        });
    }

    public void initializeOnCreate() {
        LaunchTracker.mark();
        // The save state is reset and then marked pending, so a fresh editor always begins with a
        // save outstanding.
        resetSavingEvents();
        hasPendingSave = true;

        SkuCache.clear();
        // Loads the makeup item tree for all display types. addDisposable ties the load to this
        // activity.
        addDisposable(MakeupItemLoader.load(MakeupItemTreeManager.DisplayMakeupType.All).c0(eu.a_2.e(), eu.a_2.e()));

        Globals.getInstance().registerActivity(Globals.ActivityType.EditView, this);
        Intent intent = getIntent();
        Log.info("EditViewActivity", "onCreate intent=" + intent + ", bundle=" + intent.getExtras());

        // The extra defaults to true, so an intent without it finishes all other registered
        // activities.
        if (intent.getBooleanExtra("EXTRA_FINISH_ALL_ACTIVITIES", true)) {
            Globals.finishAllActivities();
        }

        // Both modes are reset to UNDEFINED before the help screen opens. Listeners therefore
        // start from a neutral mode.
        StatusManager.getInstance().setMakeupMode(MakeupMode.UNDEFINED, false);
        StatusManager.getInstance().setBeautyMode(BeautyMode.UNDEFINED);

        openHelp();
    }

    /**
     * A null argument leaves that control unchanged. Each view is also touched only if it exists.
     */
    public void updateButtonStates(Boolean curEditEnabled, Boolean undoEnabled, Boolean redoEnabled, Boolean originalEnabled) {
        BeautyMode beautyMode = StatusManager.getInstance().getBeautyMode();
        // With a defined beauty mode the beauty view is enabled no matter what curEditEnabled
        // says.
        if (beautyMode != BeautyMode.UNDEFINED) {
            if (beautyImageView != null) {
                beautyImageView.setEnabled(true);
            }
        } else {
            if (beautyImageView != null && curEditEnabled != null) {
                beautyImageView.setEnabled(curEditEnabled);
            }
        }

        if (undoButton != null && undoEnabled != null) {
            undoButton.setEnabled(undoEnabled);
            // The undo flag is applied last and overrides the earlier choice for beautyImageView.
            // For example, with mode UNDEFINED, curEditEnabled true and undoEnabled false, the
            // view ends up disabled.
            if (beautyImageView != null) {
                beautyImageView.setEnabled(undoEnabled);
            }
        }

        if (redoButton != null && redoEnabled != null) {
            redoButton.setEnabled(redoEnabled);
        }

        if (overlayView != null && originalEnabled != null) {
            overlayView.setEnabled(originalEnabled);
        }
    }

    /**
     * Resets the process-wide caches and configuration before a new editing run. The PerfectColor
     * refresh is skipped while quick launch is enabled, and the brand-edition helper is reset only
     * on brand builds.
     */
    public void resetCachedState() {
        RegionInfoLoader.reset();
        if (!QuickLaunchPreferenceHelper.Settings.isEnabled()) {
            PerfectColorProductHelper.getInstance().refresh();
        }
        ConfigCache.INSTANCE.reset();
        CloudSettingUtils.INSTANCE.refresh();
        checkIapUpgrade();
        if (PackageUtils.isBrandEdition()) {
            SmashboxAIHelper.reset();
        }
        TemplateCache.clear();
        PreferenceHelper.setSelectedLookIndex(-1);
        YMKSaveEvent.source = "";
    }

    /**
     * A field value of -1 means leave that control alone. Any other value is applied to the view
     * and recorded in the matching cached field, which happens only if that view exists.
     */
    public void applyToolbarVisibility(ToolbarVisibility visibility) {
        if (beautyImageView != null) {
            if (visibility.editVisibility != -1) {
                beautyImageView.setVisibility(visibility.editVisibility);
                this.cachedZ = visibility.editVisibility;
            }
        }
        if (contentView2 != null) {
            if (visibility.contentVisibility != -1) {
                contentView2.setVisibility(visibility.contentVisibility);
                this.cachedA = visibility.contentVisibility;
            }
        }

        if (undoButton != null) {
            if (visibility.undoVisibility != -1) {
                undoButton.setVisibility(visibility.undoVisibility);
                this.leftPanelVisibility = visibility.undoVisibility;
            }
        }

        if (redoButton != null) {
            if (visibility.redoVisibility != -1) {
                redoButton.setVisibility(visibility.redoVisibility);
                this.cachedX = visibility.redoVisibility;
            }
        }

        if (overlayView != null) {

            if (visibility.originalVisibility != -1) {
                overlayView.setVisibility(visibility.originalVisibility);
                this.cachedY = visibility.originalVisibility;
            }
        }
    }

    /**
     * Returns early while a switcher dialog is held, so at most one is shown at a time.
     */
    public void showFaceSwitcher() {
        if (faceSwitcherDialog != null) {
            return;
        }

        // The image id, face index and bitmap are captured before releaseMakeupResources runs, and
        // FaceSwitchCallback receives the id and index taken before that release.
        long imageId = StatusManager.getInstance().getCurrentImageId();
        int currentFaceIndex = FaceDataUnit.getCurrentFaceIndex();
        Bitmap originalBmp = getHairDyeBitmap();
        releaseMakeupResources();

        faceSwitcherDialog = FaceSwitcherUtils.showSwitcher(
                this,
                originalBmp,
                new FaceSwitchCallback(this, currentFaceIndex, imageId));
    }

    /**
     * Starts the camera first and then finishes, so the full teardown in finish() runs after the
     * new screen is launched.
     */
    public final void openCameraAndFinish() {
        if (ActivityUtils.isAlive(this)) {
            startActivity(new Intent(this, CameraActivity.class));
            finish();
        }
    }

    /**
     * Builds the consultation ad controller for the oneOnOneADContainer view. Logging is hooked to
     * the shown event and onOneOnOneAdClicked to clicks.
     */
    public final void setupOneOnOneAD() {
        consultationSession = new ConsultationAdController.Builder(this,
                R.dimen.t237dp,
                R.id.oneOnOneADContainer)
                .onShown(EditViewActivity::logOneToOneIconEvent)
                .onClick(this::onOneOnOneAdClicked)
                .delay(7L)
                .build();
    }

    /**
     * Does nothing when the fine-tune toolbar is absent.
     */
    public void setToolBarFlags(boolean canAddHighlight, boolean canAddShadow) {
        if (fineTuneToolBar != null) {
            fineTuneToolBar.setHighlightEnabled(canAddHighlight);
            fineTuneToolBar.setShadowEnabled(canAddShadow);
        }
    }

    /**
     * Removes four of the five StatusManager registrations. The image-state listener is removed in
     * onImageStateChanged instead.
     */
    public final void unregisterStatusListeners() {
        // Unregister status listeners
        StatusManager.getInstance().removeBeautyModeListener(this);
        StatusManager.getInstance().removeFaceChangeListener(this);
        StatusManager.getInstance().removeSessionListener(this);
        StatusManager.getInstance().removeMakeupModeListener(this);
    }


    @RequiresPermission
    public void saveCurrentState() {
        // Starts a brand-new session from the full-scale (1.0) buffer of the current image. When
        // no buffer is available, nothing happens.
        long imageId = SessionHelper.INSTANCE.getCurrentImageId();
        ImageBufferWrapper newSrcBuffer = ViewEngine.getInstance().getImageBuffer(imageId, 1.0, null);
        if (newSrcBuffer != null) {
            List<LookEffect> prevLookEffects = new ArrayList<>();
            // Stays -2 with no look effects unless Globals' editImageId matches this image. In
            // that case the saved effects and frame index carry over.
            int frameIndex = -2;
            Globals globals = Globals.getInstance();
            if (globals.editImageId == imageId) {
                prevLookEffects.addAll(globals.lookEffects);
                frameIndex = globals.frameIndex;
            }
            String focusedFrame = FrameDetector.detect(newSrcBuffer, StatusManager.getDetectMode());
            String bufferId = createBufferId(imageId, newSrcBuffer);

            // The same effect list is used for both current and previous effects. Face info and
            // landmarks start as null, orientation starts at ImageRotate0 and RegionUtils starts
            // new, unlike the copy made in initLocalSession.
            ImageStateInfo info = ImageStateInfo.builder()
                    .imageId(imageId)
                    .width(newSrcBuffer.getWidth())
                    .height(newSrcBuffer.getHeight())
                    .orientation(UIImageOrientation.ImageRotate0)
                    .lookEffects(prevLookEffects)
                    .previousEffects(prevLookEffects)
                    .faceInfo(null)
                    .landmarks(null)
                    .frameIndex(frameIndex)
                    .focusedFrame(focusedFrame)
                    .regionUtils(new RegionUtils())
                    .bufferId(bufferId)
                    .build();
            StatusManager.getInstance().initSession(info, newSrcBuffer);
        }
    }

    /**
     * isCurrentView is true only for the curView buffer and false for every other buffer name.
     */
    public void showBuffer(ImageLoader.BufferName bufferName) {
        GLImageView panZoomViewer = getPanZoomViewer();
        ImageLoader.LoadOptions option = new ImageLoader.LoadOptions();
        option.isCurrentView = bufferName == ImageLoader.BufferName.curView;
        panZoomViewer.loadBuffer(bufferName, option);
    }

    /**
     * Clears the Globals pointer only when it still refers to this instance, so a newer editor
     * that registered itself is left alone.
     */
    public final void releaseSessionResources() {
        if (Globals.getInstance().getEditViewActivity() == this) {
            Globals.getInstance().setEditViewActivity(null);
        }
        // Pending Stylist tasks are cancelled first, before the viewer, history and caches they
        // might use are released.
        Stylist.getInstance().cancelTasks();
        StatusManager.getInstance().setViewer(null);
        StatusManager.resetInstance();
        VenusHelper.getInstance().setListener(null);
        // release all resources used by current session.
        long imageId = StatusManager.getInstance().getCurrentImageId();
        ViewEngine.getInstance().releaseImage(imageId);
        StatusManager.getInstance().removeImage(imageId);

        StatusManager.getInstance().clearHistory();
        BeautifierEditCenter.getInstance().clear();
        Stylist.getInstance().clearLookCache();
        Stylist.getInstance().setPreviewFlags(false, false);
        Stylist.getInstance().releaseTemplates();
        Stylist.getInstance().resetLooks();
        // releaseVenus runs through a chain built on KernelControl's scheduler rather than inline
        // here.
        xt.a_2
                .z(() -> releaseVenus())
                .R(KernelControl.getInstance().getScheduler())
                .b(jr.a_2.a());
        Stylist.getInstance().setNeedReload(true);
        Stylist.getInstance().clearPendingStyles();
        Stylist.getInstance().releaseBuffers();
        VenusHelper.getInstance().release();
        // Each singleton is destroyed or reset only after its own release calls: Stylist after its
        // cleanup, and VenusHelper after release().
        Stylist.destroyInstance();
        FrameCache.clear();
        VenusHelper.resetInstance();
        DownloadUseUtils.setInUse(false);
        SkuTemplateUtils.setInitialized(false);
        HairDyeBrushHandler.getInstance().reset();
    }

    /**
     * Forwards a click only when the secondary view exists and accepts clicks.
     */
    public void clickSecondaryContent() {
        if (contentView2 != null && contentView2.isClickable()) {
            contentView2.callOnClick();
        }
    }

    /**
     * Parses the "imageURL" string extra of the launching intent into a Uri.
     */
    public Object getSourceUri() {
        return Uri.parse(getIntent().getStringExtra("imageURL"));
    }
}
