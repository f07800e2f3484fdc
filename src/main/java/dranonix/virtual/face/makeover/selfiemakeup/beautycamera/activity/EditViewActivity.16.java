/*
 * Drives the photo editing screen: it receives StatusManager image, panel, mode, session and state
 * events and serves as the EditorHost for editor components. LoadingController hides the top panel
 * and bottom bar, or slides them back in, and can open the menu panel once the bottom bar has
 * arrived. ActionHandler runs undo and redo as tasks on the session's executor. On success it
 * rebuilds kernel, face, stylist, beautifier and makeup state from the session's new current
 * state. Editing is switched off before a step and switched back on, with the loading holder
 * closed, whether the task succeeds, fails or is cancelled.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.View;
import android.view.animation.Animation;
import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.fragment.app.Fragment;

import anim.AnimationHelper;
import callbacks.TaskCallback;
import com.torletro.youcammakeup.kernelctrl.BeautifierTaskInfo;
import com.torletro.youcammakeup.kernelctrl.FaceChangeController;
import com.torletro.youcammakeup.kernelctrl.KernelControl;
import com.torletro.youcammakeup.kernelctrl.Stylist;
import com.torletro.youcammakeup.kernelctrl.VenusHelper;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.BeautifierEditCenter;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.panzoomviewer.GLImageView;
import com.torletro.youcammakeup.kernelctrl.status.ImageStateChangedEvent;
import com.torletro.youcammakeup.kernelctrl.status.ImageStateInfo;
import com.torletro.youcammakeup.kernelctrl.status.SessionManager;
import com.torletro.youcammakeup.kernelctrl.status.SessionState;
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;
import com.torletro.youcammakeup.kernelctrl.viewengine.ImageBufferWrapper;
import com.torletro.youcammakeup.kernelctrl.viewengine.ViewEngine;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.Runnables;
import com.pf.common.debug.NotAnError;
import com.pf.common.utility.Log;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.MakeupMode;

import editor.EditorHost;
import facedata.FaceInfo;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKFeatureRoomOperationEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.face.FaceDataUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.face.FaceUnitHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ViewAnimationUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.ActivityCallbacks;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.concealerview.ConcealerView;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.MakeupMenuBottomToolbar;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.TopToolBar;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.WatermarkToolbar;
import futures.AsyncCallback;
import futures.Futures2;
import handlers.BaseActionHandler;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;

import lifecycle.ActivityUtils;
import app.core.CloseableHolder;
import panel.PanelState;
import reload.ReloadNotifier;
import settings.AppSettings;
import state.EditState;
import tasks.RedoTask;
import tasks.UndoTask;

import widget.BarrierView;
import widget.TintableImageView;

@UiThread
public class EditViewActivity extends BaseFragmentActivity implements
        StatusManager.ImageListener,
        StatusManager.PanelListener,
        StatusManager.ModeListener,
        StatusManager.SessionListener,
        StatusManager.StateListener,
        ActivityCallbacks.Listener,
        EditorHost {
    public View contentView2;
    public View overlayView;
    public View redoButton;
    public TintableImageView beautyImageView;
    public View actionView;
    public boolean destroyed;
    public TopToolBar topToolbar;
    public MakeupMenuBottomToolbar makeupMenuToolbar;
    public WatermarkToolbar watermarkToolbar;
    public BarrierView barrierView;
    public ThreadPoolExecutor executor;
    public ConcealerView concealerView;
    public LoadingController loadingController;
    public boolean bottomBarHidden;

    /**
     * Defaults to a no-op runnable rather than null, so it can always be run without a null check.
     */
    @NonNull
    public Runnable pendingAction = Runnables.doNothing();
    public boolean hasPendingAction;
    public boolean applyMakeupOnLaunch;
    public boolean isActive = false;

    public boolean isRestoring;

    public boolean hasPendingSave;

    /**
     * Holds dialogs through weak references, so listing a dialog here does not keep it reachable
     * once nothing else refers to it.
     */
    public final Collection<WeakReference<Dialog>> openDialogs = new ArrayList<>();

    public final ArrayList<CompletionListener> callbacks = new ArrayList<>();

    /**
     * EnumMap iterates in BeautyMode declaration order and throws on a null key.
     */
    public final Map<BeautyMode, Boolean> beautyModeStates = new EnumMap<>(BeautyMode.class);

    /**
     * Starts at -1L, before any time has been stored.
     */
    public long startTime = -1L;

    public final FaceChangeController faceChangeController = new FaceChangeController();

    public final Set<BeautyMode> beautyModes = EnumSet.noneOf(BeautyMode.class);

    /**
     * ConcurrentHashMap allows reads and writes from several threads without outside locking, but
     * throws on null keys or values.
     */
    public final Map<String, Boolean> flags = new ConcurrentHashMap<>();

    /**
     * Runnable that pushes the session's current image buffer to the ViewEngine, keyed by the
     * image id from the same session state.
     */
    public static final class BufferRefreshTask implements Runnable {
        @NonNull
        public final SessionState sessionState;

        @Override
        public void run() {
            ImageBufferWrapper imageBufferWrapper = sessionState.getImageBuffer();
            // A session with no buffer yet is skipped, so the engine keeps whatever buffer it
            // already had for that image.
            if (imageBufferWrapper != null) {
                ViewEngine.getInstance().updateImageBuffer(sessionState.getImageInfo().imageId, imageBufferWrapper);
            }
        }

        public BufferRefreshTask(@NonNull final SessionState sessionState) {
            this.sessionState = sessionState;
        }
    }

    /**
     * Receives a single response string from a face-change operation.
     */
    public interface FaceChangeListener {
        void onMessage(String response);
    }

    /**
     * Notified when a panel is shown and again when it is hidden.
     */
    public interface VisibilityListener {
        void onPanelShown();

        void onPanelHidden();
    }

    /**
     * One-shot completion hook; instances are collected in the callbacks list above.
     */
    public interface CompletionListener {
        void onComplete();
    }

    public interface ImageStateListener {

        /**
         * Passes the new image state together with a flag whose meaning is left to the caller.
         */
        void onImageStateChanged(ImageStateInfo paramImageStateInfo, boolean paramBoolean);
    }

    /**
     * Caches the top panel, tool bar and bottom bar region views once, at construction, and
     * animates their visibility.
     */
    public class LoadingController {
        public final View topPanelView;
        public final View toolBarView;
        public final View bottomBarRegion;

        /**
         * Construct only after the fragments have created their views and the layout holding
         * editViewBottomBarRegion is set. A missing fragment view becomes a placeholder, and
         * findViewById returns null when the id is not in the current layout.
         */
        public LoadingController(Fragment beautyPanelFragment, Fragment toolBarFragment) {
            topPanelView = resolveFragmentView(beautyPanelFragment);
            toolBarView = resolveFragmentView(toolBarFragment);
            bottomBarRegion = EditViewActivity.this.findViewById(R.id.editViewBottomBarRegion);
        }

        /**
         * The fallback View belongs to no layout, so visibility changes and animations on it have
         * no effect on screen.
         */
        public final View resolveFragmentView(Fragment fragment) {
            if (fragment != null && fragment.getView() != null) {
                return fragment.getView();
            } else {
                // If the target panel doesn't exist, return this View as a fallback to prevent it from crashing.
                return new View(EditViewActivity.this);
            }
        }

        /**
         * INVISIBLE keeps the space these views take in the layout. The tool bar view itself is
         * left untouched.
         */
        public final void hideToolBars() {
            topPanelView.setVisibility(View.INVISIBLE);
            bottomBarRegion.setVisibility(View.INVISIBLE);

        }

        /**
         * Slides in only the views that are not already visible, so a second call while they show
         * starts no new animation.
         */
        public final void showToolBarSlideIn(final boolean openPanel) {

            Log.debugWithTrace("EditViewActivity_#141656", "ToolBarViewHolder#showToolBarSlideIn shouldEnterPanel = " + openPanel, new NotAnError());

            if (topPanelView.getVisibility() != View.VISIBLE) {
                Animation slideInAnimationTop = ViewAnimationUtils.createSlideAnimation(ViewAnimationUtils.SlideDirection.DOWN_IN);
                startSlideAnimation(topPanelView, slideInAnimationTop, null);
            }

            if (bottomBarRegion.getVisibility() != View.VISIBLE) {
                final Animation slideInAnimationBottom = ViewAnimationUtils.createSlideAnimation(ViewAnimationUtils.SlideDirection.UP_IN);
                // When a panel should be entered, open it once the bottom bar has slid in
                startSlideAnimation(bottomBarRegion, slideInAnimationBottom, openPanel ? new ViewAnimationUtils.AnimationListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // This listener is attached only when openPanel is true and the bottom bar
                        // was hidden. If the bar is already visible, enterPanel is not called and
                        // the hidden flag is not reset.
                        if (getMenuToolbar(EditViewActivity.this) != null) {
                            getMenuToolbar(EditViewActivity.this).enterPanel();
                        }
                        //clear animation if needed
                        if (bottomBarRegion.getAnimation() == animation) {
                            bottomBarRegion.clearAnimation();
                        }
                        // Clears the activity's bottom-bar-hidden flag only after the slide-in has
                        // finished.
                        setBottomBarHidden(EditViewActivity.this, false);
                    }
                } : null);
            }
        }

        /**
         * The view is made visible before animating so the animation is drawn, and clearAnimation
         * first stops any animation still running on it.
         */
        public final void startSlideAnimation(final View view, Animation animation, ViewAnimationUtils.AnimationListenerAdapter listener) {
            view.setVisibility(View.VISIBLE);
            view.clearAnimation();
            if (listener == null) {
                animation.setAnimationListener(new ViewAnimationUtils.AnimationListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Clears only if this animation is still the one on the view. A newer
                        // animation started before this one ended is then left running.
                        if (view.getAnimation() == animation) {
                            view.clearAnimation();
                        }
                    }
                });
            } else {
                // A caller-supplied listener replaces the default one entirely, so it must clear
                // the animation itself, as the openPanel listener does.
                animation.setAnimationListener(listener);
            }
            view.startAnimation(AnimationHelper.prepare(animation));
        }

        /**
         * Looks only at the tool bar view, which hideToolBars never changes. With no tool bar
         * fragment, the placeholder View starts VISIBLE, so this returns true.
         */
        public boolean isToolBarVisible() {
            return toolBarView.getVisibility() == View.VISIBLE;
        }


    }



    /**
     * Runs undo and redo against either the regular session or the background session of the
     * current session id.
     */
    public class ActionHandler extends BaseActionHandler {
        public ActionHandler() {}

        /**
         * The value returned by the chained call is ignored, which is why the CheckResult lint
         * warning is suppressed.
         */
        @SuppressLint("CheckResult")
        public final void applyImageStateChange(@NonNull ImageStateChangedEvent eve) {
            // Reapplies effects only when the new state's effect settings carry a background.
            // Otherwise nothing is done.
            if (eve.getNewState().getEffectSettings().getBackground() != null) {
                VenusHelper.getInstance().applyEffect(
                        ActivityUtils.from(EditViewActivity.this),
                        AppSettings.INSTANCE.getEffectOptions()
                ).c0(eu.a_2.e(), jr.b_2.a);
            }
        }

        /**
         * Precondition: undoCurrentSession has switched editing off. When nothing can be undone,
         * editing is switched back on and no loading indicator is shown.
         */
        public final void performUndo(@NonNull final SessionManager session) {
            if (!session.canUndo()) {
                StatusManager.getInstance().setEditingEnabled(true);
                return;
            }
            // Acquired before the task starts, and each of the three callbacks closes it once.
            final CloseableHolder loadingHolder = acquireLoadingHolder();

            UndoTask task = new UndoTask(session, new TaskCallback<ImageStateChangedEvent, Void, Void>() {

                @Override
                public void onSuccess(ImageStateChangedEvent event) {
                    Log.debug("EditViewActivity", "EditViewActivity UndoTask complete start");


                    // Everything is reset when the step lands on a different image, or when the
                    // state being left needed a reload. For example, old imageId 3 and new imageId
                    // 5 clear the kernel and face data, whatever the reload flag says.
                    if (event.getOldState().getEditState().imageId != event.getNewState().getEditState().imageId || event.getOldState().getEditState().isReloadNeeded()) {

                        KernelControl.getInstance().reset();
                        FaceDataUnit.clear();
                        resetFaceAndStylist();

                        applyImageStateChange(event);
                    }
                    // Runs on every undo, not only after a reset, so face data always follows the
                    // new edit state.
                    FaceUnitHelper.update(event.getNewState().getEditState());


                    // Reads the session's current state again after the refresh, rather than using
                    // the event's new state, and skips everything if that state is null.
                    StatusManager.getInstance().refreshCurrentImage();
                    final ImageStateInfo state = session.getCurrentState();


                    if (state != null) {
                        final EditState transformConfig = state.getEditState();
                        if (transformConfig != null) {
                            Stylist.getInstance().applyStylistState(transformConfig.getStylistState(), false);
                        }
                    }


                    // The viewer may be absent, in which case only the data is updated.
                    final GLImageView panelImageView = getPanZoomViewer();
                    if (panelImageView != null) {
                        panelImageView.refresh();
                    }
                    if (state != null) {
                        final EditState transformConfig = state.getEditState();
                        // An edit state with no beautifier state, or no edit state at all, leaves
                        // the beautifier state null rather than stale.
                        if (transformConfig != null && transformConfig.getBeautifierState() != null) {

                            BeautifierEditCenter.getInstance().setBeautifierState(transformConfig.getBeautifierState());
                        } else {
                            BeautifierEditCenter.getInstance().setBeautifierState(null);
                        }

                        // FaceDataUnit is read here, after FaceUnitHelper.update has run with the
                        // new edit state above.
                        final FaceInfo faceData = FaceDataUnit.getFaceInfo();
                        BeautifierEditCenter.getInstance().setFaceData(state.getFaceData());
                        BeautifierEditCenter.getInstance().setFaceInfo(faceData.getFeaturePoints(), faceData.getFaceRect(), faceData.getFaceAttributes(), faceData.getFaceAngle(), faceData.getModel().getType());
                        // A missing edit state becomes an empty MakeupState, so StatusManager is
                        // always handed a state object.
                        final MakeupState makeupState = state.getEditState() == null ? new MakeupState() : state.getEditState().getMakeupState();
                        StatusManager.getInstance().setMakeupState(makeupState);
                    }

                    // When both beauty and makeup modes are UNDEFINED, refreshAfterChange is
                    // skipped.
                    final boolean hasActiveMode = StatusManager.getInstance().getCurrentBeautyMode() != BeautyMode.UNDEFINED ||
                            StatusManager.getInstance().getCurrentMakeupMode() != MakeupMode.UNDEFINED;
                    if (hasActiveMode) {
                        refreshAfterChange(event);
                    }

                    Stylist.getInstance().update();


                    // VenusHelper is always pointed at the regular session of the current id, even
                    // when this undo ran on the background session.
                    final long effectSessionId = StatusManager.getInstance().getCurrentSessionId();
                    final SessionManager currentSession = StatusManager.getInstance().getSessionManager(effectSessionId);
                    VenusHelper.getInstance().setSessionManager(currentSession);

                    // The loading holder is closed before the panel is reset and editing is
                    // switched back on.
                    loadingHolder.close();

                    setEditPanel(PanelState.DEFAULT);
                    StatusManager.getInstance().setEditingEnabled(true);

                    restoreToolbarState();

                    // Whether to notify a reload is decided by the old state, the same flag the
                    // reset check above used.
                    if (event.getOldState().getEditState().isReloadNeeded()) {
                        ReloadNotifier.notifyReloaded();

                    }
                    Log.debug("EditViewActivity", "EditViewActivity UndoTask complete end");
                }

                // Failure rebuilds no state. It only switches editing back on and closes the
                // loading holder.
                @Override
                public void onError(Void result) {

                    StatusManager.getInstance().setEditingEnabled(true);

                    loadingHolder.close();

                }

                @Override
                public void onCancel(Void noProgress) {
                    StatusManager.getInstance().setEditingEnabled(true);
                    loadingHolder.close();

                }
            });
            // Runs on the session's own executor, so steps queued on that session run in
            // submission order only if that executor is serial.
            task.executeOnExecutor(session.getExecutor(), new Void[0]);


        }


        /**
         * Follows the same sequence as performUndo, apart from the differences noted below.
         */
        public final void performRedo(@NonNull final SessionManager session) {
            if (!session.canRedo()) {
                StatusManager.getInstance().setEditingEnabled(true);
                return;
            }
            final CloseableHolder loadingHolder = acquireLoadingHolder();
            RedoTask task = new RedoTask(session, new TaskCallback<ImageStateChangedEvent, Void, Void>() {
                @Override
                public void onSuccess(ImageStateChangedEvent event) {
                    Log.debug("EditViewActivity", "EditViewActivity RedoTask complete start");

                    // Unlike undo, the reload check reads the state being entered, so a redo onto
                    // a state that needs a reload triggers the full reset.
                    if (event.getOldState().getEditState().imageId != event.getNewState().getEditState().imageId || event.getNewState().getEditState().isReloadNeeded()) {

                        KernelControl.getInstance().reset();
                        FaceDataUnit.clear();
                        resetFaceAndStylist();
                        applyImageStateChange(event);
                    }

                    FaceUnitHelper.update(event.getNewState().getEditState());


                    StatusManager.getInstance().refreshCurrentImage();
                    final ImageStateInfo state = session.getCurrentState();

                    if (state != null) {
                        final EditState transformConfig = state.getEditState();
                        if (transformConfig != null) {
                            Stylist.getInstance().applyStylistState(transformConfig.getStylistState(), false);
                        }
                    }

                    final GLImageView panelImageView = getPanZoomViewer();
                    if (panelImageView != null) {
                        panelImageView.refresh();
                    }
                    if (state != null) {
                        final EditState transformConfig = state.getEditState();
                        // Any non-null edit state passes its beautifier state through, even when
                        // that state is null.
                        if (transformConfig != null) {

                            BeautifierEditCenter.getInstance().setBeautifierState(transformConfig.getBeautifierState());
                        } else {
                            BeautifierEditCenter.getInstance().setBeautifierState(null);
                        }

                        final FaceInfo faceData = FaceDataUnit.getFaceInfo();
                        BeautifierEditCenter.getInstance().setFaceData(state.getFaceData());
                        BeautifierEditCenter.getInstance().setFaceInfo(faceData.getFeaturePoints(), faceData.getFaceRect(), faceData.getFaceAttributes(), faceData.getFaceAngle(), faceData.getModel().getType());
                        final MakeupState makeupState = state.getEditState() == null ? new MakeupState() : state.getEditState().getMakeupState();
                        StatusManager.getInstance().setMakeupState(makeupState);
                    }

                    final boolean hasActiveMode = StatusManager.getInstance().getCurrentBeautyMode() != BeautyMode.UNDEFINED ||
                            StatusManager.getInstance().getCurrentMakeupMode() != MakeupMode.UNDEFINED;
                    if (hasActiveMode) {
                        refreshAfterChange(event);
                    }

                    Stylist.getInstance().update();


                    final long effectSessionId = StatusManager.getInstance().getCurrentSessionId();
                    final SessionManager currentSession = StatusManager.getInstance().getSessionManager(effectSessionId);
                    VenusHelper.getInstance().setSessionManager(currentSession);

                    // Hide the loading indicator
                    loadingHolder.close();

                    setEditPanel(PanelState.DEFAULT);

                    StatusManager.getInstance().setEditingEnabled(true);

                    restoreToolbarState();

                    // The reload notification also follows the new state, matching the reset check
                    // above.
                    if (event.getNewState().getEditState().isReloadNeeded()) {
                        ReloadNotifier.notifyReloaded();
                    }

                    Log.debug("EditViewActivity", "EditViewActivity RedoTask complete end");
                }

                @Override
                public void onError(Void avoid) {
                    StatusManager.getInstance().setEditingEnabled(true);
                    loadingHolder.close();
                }

                @Override
                public void onCancel(Void avoid) {
                    StatusManager.getInstance().setEditingEnabled(true);
                    loadingHolder.close();
                }
            });
            // Queued on the session's executor with no arguments, just as undo is.
            task.executeOnExecutor(session.getExecutor(), new Void[0]);
        }

        // Waits for the running beautifier task before undoing
        public void undoAfterBeautifierTask() {

            // Without a top toolbar nothing happens, and editing is never switched off.
            if (getTopToolBar(EditViewActivity.this) == null) {
                return;
            }

            // The future completes when the beautifier task the toolbar is running finishes.
            ListenableFuture<BeautifierTaskInfo> future = getTopToolBar(EditViewActivity.this).waitForBeautifierTask();
            android.util.Log.d("I am here ..EditViewActivity$u1...", "I am here ..EditViewActivity$u1...");
            Futures2.addCallback(future, new AsyncCallback<BeautifierTaskInfo>() {

                @Override
                public void onSuccess(BeautifierTaskInfo result) {

                }

                @Override
                public void onFailure(Throwable t) {

                }

                // The undo runs here, in onComplete, on both success and failure, so a failed
                // beautifier task still leads to an undo.
                @Override
                public void onComplete() {

                    // In background mode the background session is undone first, then the regular
                    // one. For example, if the background session has no steps but the regular one
                    // has two, the regular session is undone. If neither can undo, nothing
                    // happens.
                    if (StatusManager.getInstance().getCurrentBeautyMode() == BeautyMode.BACKGROUND) {
                        long sessionId = StatusManager.getInstance().getCurrentSessionId();
                        SessionManager session = StatusManager.getInstance().getBackgroundSessionManager(sessionId);
                        SessionManager session2 = StatusManager.getInstance().getSessionManager(sessionId);
                        if (session.canUndo()) {
                            // This path does not switch editing off and logs no UNDO event.
                            // performUndo still switches editing on when it finishes.
                            undoBackground();
                        } else if (session2.canUndo()) {
                            undoCurrentSession();
                        }

                    } else {
                        undoCurrentSession();
                    }

                }


            });


        }

        /**
         * Undoes the background session of the current session id through the shared performUndo
         * sequence.
         */
        public void undoBackground() {
            long sessionId = StatusManager.getInstance().getCurrentSessionId();
            final SessionManager session = StatusManager.getInstance().getBackgroundSessionManager(sessionId);

            performUndo(session);
        }

        // Undo
        public final void undoCurrentSession() {
            // Reached for every undo outside background mode, and as the fallback inside it.
            Log.debug("EditViewActivity", "EditViewActivity onUndoBtnClick start");
            new YMKFeatureRoomOperationEvent.OperationEvent(YMKFeatureRoomOperationEvent.Operation.UNDO).logEvent();
            // Editing must be off before performUndo, which switches it back on in every outcome,
            // including when there is nothing to undo.
            StatusManager.getInstance().setEditingEnabled(false);
            final long sessionId = StatusManager.getInstance().getCurrentSessionId();
            final SessionManager session = StatusManager.getInstance().getSessionManager(sessionId);
            performUndo(session);
        }

        /**
         * In background mode the regular session is redone before the background one, the reverse
         * of the undo order. If neither can redo, nothing happens and editing is never switched
         * off.
         */
        public void redoCurrentSessionOnClick() {

            Log.debug("EditViewActivity", "EditViewActivity onRedoBtnClick start");
            if (StatusManager.getInstance().getCurrentBeautyMode() == BeautyMode.BACKGROUND) {
                long sessionId = StatusManager.getInstance().getCurrentSessionId();
                SessionManager Session = StatusManager.getInstance().getSessionManager(sessionId);
                SessionManager sessionRestore = StatusManager.getInstance().getBackgroundSessionManager(sessionId);

                if (Session.canRedo()) {
                    redoCurrentSession();
                } else if (sessionRestore.canRedo()) {
                    redoBackground();
                }


            } else {
                redoCurrentSession();
            }
        }

        /**
         * Like undoBackground, it neither logs an event nor switches editing off before
         * performRedo.
         */
        public void redoBackground() {
            long sessionId = StatusManager.getInstance().getCurrentSessionId();
            SessionManager session = StatusManager.getInstance().getBackgroundSessionManager(sessionId);

            performRedo(session);
        }

        /**
         * Logs the REDO event and switches editing off, then redoes the regular session of the
         * current id.
         */
        public final void redoCurrentSession() {
            new YMKFeatureRoomOperationEvent.OperationEvent(YMKFeatureRoomOperationEvent.Operation.REDO).logEvent();
            StatusManager.getInstance().setEditingEnabled(false);
            final long sessionId = StatusManager.getInstance().getCurrentSessionId();
            final SessionManager session = StatusManager.getInstance().getSessionManager(sessionId);


            performRedo(session);
        }
    }

    /**
     * Single notification that an operation was cancelled.
     */
    public interface CancelCallback {
        void onCancel();
    }

    /**
     * Callbacks for a preset menu, covering preparing, applying and adding a favorite.
     */
    public static interface PresetMenuCallback {
        void onPrepare();

        void onApply();

        void onFavoriteAdded();
    }
}
