/*
 * Runs one makeup editing panel inside the edit activity and turns style requests into saved image
 * states. It keeps its own copy of the session's makeup state, builds the compare, manual, help
 * and color-picker controls, and subscribes to face-switch, fine-tune and network-task streams. A
 * request goes through getBeautifierTaskFuture to applyCallback, then applyBeautifier,
 * createImageStateFuture and saveWithBufferFuture, which records history and asks the activity to
 * save the image state. The status manager and the static Stylist beauty mode are shared with the
 * rest of the editor, so most steps set or restore them. Call order matters: the constructor reads
 * the session, onActivityCreated wires views and streams, and onResume syncs settings and runs the
 * template transition once.
 */
package app.editing.session;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.CallSuper;
import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import io.reactivex.disposables.CompositeDisposable;

import check.Preconditions2;

import com.airbnb.lottie.LottieAnimationView;
import com.torletro.youcammakeup.kernelctrl.BeautifierTaskInfo;
import com.torletro.youcammakeup.kernelctrl.FaceChangeController;
import com.torletro.youcammakeup.kernelctrl.FineTunePageController;
import com.torletro.youcammakeup.kernelctrl.KernelControl;
import com.torletro.youcammakeup.kernelctrl.Stylist;
import com.torletro.youcammakeup.kernelctrl.VenusHelper;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.EditState;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.NetworkTaskUtils;
import com.torletro.youcammakeup.kernelctrl.panzoomviewer.GLPanZoomView;
import com.torletro.youcammakeup.kernelctrl.panzoomviewer.ImageLoader;
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.torletro.youcammakeup.kernelctrl.status.ImageStateChangedEvent;
import com.torletro.youcammakeup.kernelctrl.status.ImageStateInfo;
import com.torletro.youcammakeup.kernelctrl.status.SessionManager;
import com.torletro.youcammakeup.kernelctrl.status.SessionState;
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;
import com.torletro.youcammakeup.kernelctrl.viewengine.ImageBufferWrapper;
import com.torletro.youcammakeup.kernelctrl.viewengine.ViewEngine;
import com.google.common.base.Function;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.google.common.util.concurrent.SettableFuture;
import com.pf.common.concurrent.CallingThread;
import com.pf.common.debug.NotAnError;
import com.pf.common.network.NetworkTaskManager;
import com.pf.common.rx.hangup.RxHangUpCompletable;
import com.pf.common.utility.Log;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.MakeupMode;

import app.helpers.FeatureFlags;
import config.ToolbarConfig;

import makeupstate.MakeupStateManager;

import app.ui.DisposableHost;

import effect.BaseEffectPanel;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.EditViewActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.SmashboxAIHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKApplyBaseEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKFeatureRoomOperationEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKSavingPageEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.datamodel.WinkyLuxHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.SkuTemplateUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateSession;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.ColorDistanceUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.face.FaceDataUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.DownloadUseUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.ColorPickerUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.hairdye.TutorialHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.TopToolBar;

import future.AsyncCallback;
import future.Futures2;
import future.TaskFuture;

import network.AiModeResult;
import network.WinkyLuxResponse;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

import rxutil.ErrorHandler;
import rxutil.Observers;

import settings.SettingsRepository;

import toolbar.ToolbarFlags;

import ui.HangUpHandle;
import app.core.ProductItemInfoUnit;

import lifecycle.ActivityUtils;
import util.StringUtils2;
import util.ViewGroupUtils;

import widget.TintableImageView;

import io.reactivex.Single;
import io.reactivex.SingleSource;

/**
 * Abstract base for editing panels; subclasses must supply getBeautyMode, which drives the
 * tutorial key, background mode, preview support and the AI zoom choice, and may override the
 * no-op hooks such as getImageState, createTransition and onBeautifierDone.
 */
@UiThread
public abstract class EditingSessionPanel
        extends EditViewActivity.BaseEditFragment
        implements BaseEffectPanel.Listener, SkuUnit.Listener, SessionListener, DisposableHost, panels.FeaturePanel,
        panel.MakeupPanel
{
    private static final String TAG = "EditingSessionPanel";

    /**
     * Set only by resumeTransition and read by loadTemplateFuture and loadSkuTemplate, so it stays
     * null until a resume gets past the busy check.
     */
    public TemplateSession templateSession;

    /**
     * Set to true by onSyncDone after the first transition; while true, resumeTransition only
     * refreshes the panel, and only resetBusy clears it.
     */
    public boolean busy;
    /**
     * True only for the first transition: resumeTransition then uses getTemplateSession, which
     * subclasses may override, and clears this flag so later transitions call getOrCreateSession.
     */
    public boolean useCurrent = true;

    /**
     * Stays null until setupCompareButton runs; every method that touches it checks for null
     * first.
     */
    public TintableImageView compareButton;

    /**
     * Created lazily by applyUsingName; every preview method is a no-op while it is null, and
     * onDestroy destroys it.
     */
    public ProductItemInfoUnit previewController;

    /**
     * Read from the "HIDE_BRAND_ICON" fragment argument at the end of onActivityCreated; false
     * when there are no arguments.
     */
    public boolean hideBrandIcon;

    /**
     * Every subscription passed to addDisposable is handed to this holder, and onDestroy disposes
     * it, which ends the streams started in onActivityCreated, onResume and bindWinkyViews.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Bound in bindWinkyViews; onPanelVisibilityChanged shows them only for a promoted SKU from
     * the helper's list, otherwise sets them GONE.
     */
    public View winkyFloatingButton;
    public LottieAnimationView winkyGiftLottie;
    /** The brand's logo and name, bound with the winky views; null where the panel's layout has none. */
    public View brandLogoView;
    public View brandNameView;

    /**
     * Default callback for getBeautifierTaskFuture: on success the task result is saved as a new
     * image state through applyBeautifier, failures are only logged, and onFinished puts the
     * Stylist beauty mode back to this panel's mode.
     */
    public final FutureCallback<BeautifierTaskInfo> applyCallback = new AsyncCallback<BeautifierTaskInfo>() {
        @Override
        public void onSuccess(BeautifierTaskInfo result) {
            applyBeautifier(result);
        }

        @Override
        public void onFailure(Throwable error) {
            Log.error(TAG, "DEFAULT_APPLY_STYLE_HANDLER", error);
        }

        @Override
        public void onFinished() {
            resetStylistMode();
        }
    };

    /**
     * Copy of the session's makeup state taken in the constructor; applyCurrentChanges sets it to
     * null.
     */
    public MakeupState initialEditState;
    /**
     * Working copy, replaced only through setDataEditState; after that call the status manager
     * holds this same instance.
     */
    public MakeupState currentEditState;

    /**
     * Prefers the current session state and falls back to the legacy session manager when it is
     * null; the initial and working states are separate copies, so edits to the working state
     * never change the initial one.
     */
    public EditingSessionPanel() {
        SessionState ss = getCurrentSessionState();
        if (ss == null) {
            ss = getLegacySessionState();
        }

        initialEditState = new MakeupState(ss.getMakeupState());
        setDataEditState(ss.getMakeupState());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Marks the status manager dirty on entry, as createImageStateFuture and
        // resetEditingDefaults also do.
        MakeupStateManager.statusManager.setDirty(true);
        // The view-dependent setup below uses findViewByIdCompat, so it must run here, after the
        // fragment's view exists.
        getToolbar().setListener(this);

        setupCompareButton();

        setupHelpButton();
        setupColorPickerButton();
        setupColorPickerStub();
        setupTopToolBar();
        bindWinkyViews();

        // Paired with removeListener in onDestroyView so the viewport never keeps a listener on a
        // destroyed view.
        getViewport().addListener(this);
        // Hook for subclasses; the legacy subclass registers its kernel listener here.
        onSessionUpdated2();

        // Reset stylist beauty mode
        Stylist.setBeautyMode(BeautyMode.UNDEFINED);

        // Clears any apply event left pending from an earlier panel.
        YMKApplyBaseEvent.clearPending();

        TutorialHelper.loadTutorials().b(Observers.ignore());

        // Each stream below is added to disposables, so it stops in onDestroy; face-switch,
        // network-task and fine-tune events each reach their own handler.
        addDisposable(getEditActivity().observeFaceChanges()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onFaceChangeSource, ErrorHandler.DEFAULT));

        addDisposable(NetworkTaskUtils.observeTaskResults()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onNetworkTaskDone, ErrorHandler.DEFAULT));

        addDisposable(getEditActivity().observeFineTuneChanges()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onFineTuneSource, ErrorHandler.DEFAULT));

        final Bundle args = getArguments();
        // A missing argument bundle and a missing key both leave the icon shown.
        hideBrandIcon = args != null && args.getBoolean("HIDE_BRAND_ICON");
    }

    @Override
    public void onDestroy() {
        // Releases the preview before the subscriptions are disposed and the base class tears
        // down.
        if (previewController != null) {
            previewController.release();
        }
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The listener added in onActivityCreated must go before the view does.
        getViewport().removeListener(this);

        // The legacy subclass removes its kernel listener here, undoing onSessionUpdated2.
        onViewDestroyedHook();
        release();
        // the editor's toolbar comes back as the panel goes: setupCompareButton hid undo and redo
        if (ActivityUtils.isAlive(getActivity())) {
            getEditActivity().restoreToolbarState();
            // the AI entry offers the AI mode of this panel's product (updateAiMetadata): it goes with the panel
            getEditActivity().applyBeautyMode(getBeautyMode(), SmashboxAIHelper.NONE);
            hideZoomPanel();
        }
        super.onDestroyView();
    }

    /** Lets go of what the panel laid over the photo (an overlay's view); runs while its view still exists. */
    public void release() {
    }

    @Override
    @CallSuper
    public void onImageStateChanged(@NonNull ImageStateChangedEvent evt) {
        // Takes a fresh copy of the event's makeup state, so the working state follows undo, redo
        // and apply.
        setDataEditState(evt.getSessionState().getMakeupState());

        maybeResetStylist(evt);
        updateCompareButton();

        // A pending change in the new state means an edit is not yet saved, so the activity's
        // color picker is shown.
        if (hasUnsavedChanges(evt.getSessionState())) {
            getEditActivity().setColorPickerShown(true);
        }
    }

    /**
     * Called from onDestroyView and createCloseHandle; empty here and overridden by the legacy
     * subclass.
     */
    @Deprecated
    public void onViewDestroyedHook() {
    }

    @Override
    public void onPause() {
        // Paused here and resumed in onResume once the resume chain ends or is skipped; the
        // default controller is EMPTY.
        getSkuController().pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped when the panel was opened from the web store for a template of a different
        // beauty mode.
        if (!isForOtherPanel()) {
            // The timed session handle is closed by releaseTask when the chain ends, and only
            // while the activity is still alive.
            final HangUpHandle handle = getDefaultTimedSession();

            // If the beauty mode has a general setting, the settings are synced and the template
            // transition runs; otherwise the chain goes on with TRUE; finishSkuPanel runs on
            // success and onResumeError logs any failure.
            addDisposable(Single.fromCallable(this::fetchGeneralSetting)
                    .flatMap(hasGeneralSetting -> hasGeneralSetting ? syncGeneralSetting() : Single.just(Boolean.TRUE))
                    .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .ignoreElement().to(xt.a_2::new)
                    .r(() -> releaseTask(handle))
                    .l(RxHangUpCompletable.of(ActivityUtils.forFragment(this)))
                    .P(this::finishSkuPanel, error -> {
                        getSkuController().resume();
                        onResumeError(error);
                    })
            );
        } else {
            getSkuController().resume();
        }
    }

    /**
     * Static so it can serve as a method reference in onResume; it only logs.
     */
    public static void onResumeError(Throwable error) throws Exception {
        Log.error("EditingSessionPanel", "onResume()", error);
    }

    public final void setupCompareButton() {
        // Shows compare and manual and hides the top bar, undo and redo; resetToolbar stores the
        // same config statically.
        ToolbarConfig config = new ToolbarConfig.Builder()
                .setTopBarVisibility(View.GONE)
                .setCompareVisibility(View.VISIBLE)
                .setManualVisibility(View.VISIBLE)
                .setUndoVisibility(View.GONE)
                .setRedoVisibility(View.GONE)
                .build();
        getEditActivity().applyToolbarConfig(config);
        compareButton = findViewByIdCompat(R.id.editingCompareButton);
        // The touch listener comes from the activity, so pressing compare is handled there and not
        // in this panel.
        compareButton.setOnTouchListener(getEditActivity().compareTouchListener);
        updateCompareButton();

        final View btnManual = findViewByIdCompat(R.id.editingManualButton);
        // Wrapped in the click throttle so repeated taps do not open the fine-tune page more than
        // once.
        btnManual.setOnClickListener(getClickThrottle().wrap(this::openManualPanel));

        getEditActivity().updateColorIfReady();
    }

    /**
     * Keeps the button visible but enabled only when a current session manager exists and reports
     * canCompare; it runs after every save and every image-state change.
     */
    public void updateCompareButton(){
        if (compareButton != null) {
            compareButton.setVisibility(View.VISIBLE);
            SessionManager sm = StatusManager.getInstance().getCurrentSessionManager();
            boolean enable = sm != null && sm.canCompare();
            compareButton.setEnabled(enable);
        }
    }

    /**
     * createCloseHandle hides this panel before fine-tune opens, and the handle shows it again
     * when fine-tune closes; nothing happens once the activity is gone.
     */
    private void openManualPanel(View v) {
        final EditViewActivity act = getEditActivity();
        if (ActivityUtils.isAlive(act)) {
            act.openFineTune(createCloseHandle());
        }
    }

    /**
     * Runs only with the new color picker; the old stub is handled by setupColorPickerStub, and
     * the two flags keep them exclusive.
     */
    private void setupColorPickerButton() {
        if (!FeatureFlags.ColorPicker.useNewColorPicker()) {
            return;
        }

        ViewStub stub = findViewByIdCompat(R.id.editingNewColorPickerButtonContainerStub);
        stub.setVisibility(View.VISIBLE);

        findViewByIdCompat(R.id.editingNewColorPickerCloseButton).setOnClickListener(this::onColorPickerClose);

        // Disable unnecessary UI
        for (View v : ViewGroupUtils.views(getView(), R.id.helpToBc, R.id.editingButtonArea)) {
            // The views are shrunk to zero size instead of made GONE, so later visibility changes
            // from setupHelpButton and onPanelVisibilityChanged leave them with no size.
            final ViewGroup.LayoutParams params = v.getLayoutParams();
            params.height = 0;
            params.width = 0;
            v.setLayoutParams(params);
        }
    }

    /**
     * Only the CLOSE source reaches the hook; other sources are ignored.
     */
    private void onFineTuneSource(@NonNull FineTunePageController.Source source) throws Exception {
        if (source == FineTunePageController.Source.CLOSE) {
            onFineTuneClosed();
        }
    }

    public void onFineTuneClosed() {
    }

    /**
     * A face switch rebuilds an image-state event from the session manager, so onImageStateChanged
     * runs as it would for an edit.
     */
    private void onFaceChangeSource(@NonNull FaceChangeController.Source source) throws Exception {
        if (source == FaceChangeController.Source.SWITCH_FACE_BUTTON) {
            notifyImageStateChanged(ImageStateChangedEvent.ActionDirection.FACE_CHANGED);
        }
    }

    private void onColorPickerClose(View v) {
        ColorPickerUnit.close(getEditActivity());
    }

    /**
     * Resumes the controller paused in onPause, then sends the pending closing events through
     * Globals.runAsync.
     */
    private void finishSkuPanel() throws Exception {
        getSkuController().resume();
        Globals.runAsync(() -> sendClosingEvents());
    }

    /**
     * Any finished network task refreshes the panel; the result itself is not read.
     */
    private void onNetworkTaskDone(NetworkTaskManager.Result result) throws Exception {
        refreshPanel();
    }

    /**
     * The handle is closed only while the activity is alive; otherwise it is left as is.
     */
    private void releaseTask(@NonNull HangUpHandle t) throws Exception {
        if (ActivityUtils.isAlive(getEditActivity())) {
            t.close();
        }
    }

    /**
     * Looks up the floating button and gift animation views, and fetches promotion info only when
     * the helper is not already in its mode.
     */
    private void bindWinkyViews() {
        winkyFloatingButton = findViewByIdCompat(R.id.winkyFloatingButtonContainer);
        winkyGiftLottie = findViewByIdCompat(R.id.winkyGiftFloatingLottie);
        brandLogoView = findViewByIdCompat(R.id.brand_logo);
        brandNameView = findViewByIdCompat(R.id.brand_name);

        Log.info("EditingSessionPanel", "WinkyLuxHelper.isInWinkyMode() = " + WinkyLuxHelper.isInWinkyMode());
        if (!WinkyLuxHelper.isInWinkyMode()) {
            // request WinkyLux info here
            addDisposable(WinkyLuxHelper.fetchInfo()
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(this::onWinkyLuxLoaded, EditingSessionPanel::onWinkyInitError));
        }
    }

    /**
     * Starts the gift animation and only then makes the floating button clickable.
     */
    private void onWinkyLuxLoaded(WinkyLuxResponse.Result result) throws Exception {
        WinkyLuxHelper.showGiftAnimation(winkyGiftLottie, this);

        if (winkyFloatingButton != null) {
            winkyFloatingButton.setOnClickListener(this::onWinkyHelpClick);
        }
    }

    private void onWinkyHelpClick(View view) {
        WinkyLuxHelper.openInstructions(requireActivity());
    }

    /**
     * Static so it can serve as the error method reference in bindWinkyViews; it only logs.
     */
    public static void onWinkyInitError(Throwable error) throws Exception {
        Log.error("EditingSessionPanel", "initWinkyLuxRelatedComponent(): init winkyLux error", error);
    }

    @CallSuper
    @Override
    public ListenableFuture<BeautifierTaskInfo> applyCurrentChanges() {
        // Prepares the Stylist for a global session from the working state, then drops the initial
        // state, which marks the changes as committed.
        prepareStylistSession(getDataEditState(), FaceDataUnit.SessionType.GLOBAL);
        initialEditState = null;

        // This timed session is closed in onFinished of the callback below.
        final HangUpHandle task = getDefaultTimedSession();
        final FutureCallback<BeautifierTaskInfo> callback = new AsyncCallback<BeautifierTaskInfo>() {
            @Override
            public void onSuccess(BeautifierTaskInfo result) {
                // On success the SKU controller applies its selection, then resetEditingDefaults
                // clears the shared editing state before the onBeautifierDone hook runs.
                getSkuController().apply();
                resetEditingDefaults();
                onBeautifierDone();
            }

            @Override
            public void onFinished() {
                task.close();
            }
        }.asCallback();

        final ImageStateInfo stateInfo = getImageState();
        // getImageState returns null unless a subclass overrides it; in that case no state is
        // applied, the success path runs at once with null, and an already-completed null future
        // is returned.
        if (stateInfo != null) {
            // The callback runs on the main thread once MakeupStateManager has applied the state
            // with global task info.
            return Futures2.addCallback(
                    MakeupStateManager.applyImageState(stateInfo, BeautifierTaskInfo.builder().setGlobal().build()),
                    callback, CallingThread.MAIN);
        } else {
            callback.onSuccess(null);
            return Futures.immediateFuture(null);
        }
    }

    /**
     * Hook run from onActivityCreated and from CloseHandle.close; empty here and overridden by the
     * legacy subclass.
     */
    @Deprecated
    public void onSessionUpdated2() {
    }

    /**
     * Stylist panels and undo or redo always reset the static beauty mode to UNDEFINED; other
     * panels keep it.
     */
    public final void maybeResetStylist(@NonNull ImageStateChangedEvent evt) {
        if (this instanceof StylistSessionPanel || evt.isHistoryChange()) {
            Stylist.setBeautyMode(BeautyMode.UNDEFINED);
        }
    }

    /**
     * Clearing busy lets the next resume run the template transition again.
     */
    public final void resetBusy() {
        busy = false;
    }

    public void onSessionReset() {
    }

    /**
     * Thin wrapper over onSessionReset, used by network-task events and by resumeTransition when
     * busy.
     */
    public final void refreshPanel() {
        onSessionReset();
    }

    /**
     * Chooses the latest or the legacy session manager by useLatestSessions, then calls
     * onImageStateChanged directly with the manager's current and previous states and the given
     * direction.
     */
    public final void notifyImageStateChanged(ImageStateChangedEvent.ActionDirection direction) {
        final long smSessionID = MakeupStateManager.statusManager.getSessionId();
        SessionManager sessionManager = MakeupStateManager.statusManager.useLatestSessions() ?
                MakeupStateManager.statusManager.getSessionManager(smSessionID) : MakeupStateManager.statusManager.getLegacySessionManager(smSessionID);

        onImageStateChanged(new ImageStateChangedEvent(smSessionID,
                sessionManager.getCurrentState(),
                sessionManager.getPreviousState(),
                direction));
    }

    /**
     * Static and shared: it sets the session type, switches the Stylist to global full-apply mode
     * that works from session state, and only after prepare hands it the edit state.
     */
    public static void prepareStylistSession(MakeupState editState, FaceDataUnit.SessionType ft) {
        VenusHelper.setSessionType(ft);
        Stylist stylist = Stylist.getInstance();
        Stylist.setGlobalMode(Boolean.TRUE);

        stylist.prepare();
        stylist.setFullApply(true);
        stylist.setUseSessionState(true);
        Stylist.setMakeupState(editState);
    }

    /**
     * Empty hook for subclasses.
     */
    public void onBusyChanged(boolean busy) { }

    @Override
    public void onPanelVisibilityChanged(@NonNull SkuUnit panel, int visibility) {
        // The session controls are hidden while the panel is visible
        visibility = visibility == View.VISIBLE ? View.INVISIBLE : View.VISIBLE;
        // The controls get the inverted value: a VISIBLE SKU panel makes them INVISIBLE, while
        // INVISIBLE or GONE makes them VISIBLE.
        ViewGroupUtils.views(getView(), R.id.editingButtonArea).setVisibility(visibility);
        updateToolBarVisibility(visibility);
        // updateAiMetadata also gets the inverted value, so the AI mode is applied only when the
        // controls become visible.
        updateAiMetadata(panel, visibility);

        final View helpV = findViewByIdCompat(R.id.helpToBc);
        if (helpV != null && TutorialHelper.hasTutorial(getTutorialKey())) {
            // Help never stays INVISIBLE: when the controls hide it becomes GONE, and it is only
            // touched when a tutorial exists for this mode.
            helpV.setVisibility(visibility == View.INVISIBLE ? View.GONE : visibility);
        }

        // Example: SKU panel VISIBLE gives INVISIBLE here, so the preview is hidden; panel hidden
        // gives VISIBLE, so stopPreview shows it again.
        if (visibility == View.INVISIBLE) {
            pausePreview();
        } else {
            stopPreview();
        }

        // The floating button follows the controls only when the helper is not in its mode, the
        // color item has a non-empty promotion and the SKU GUID is in the helper's list; in all
        // other cases it is GONE.
        if (!WinkyLuxHelper.isInWinkyMode() && !StringUtils2.isEmpty(panel.getColorItem().getPromotion())
                && WinkyLuxHelper.getSkuGuids().contains(panel.getSkuMetadata().getGuid())) {
            if (winkyFloatingButton != null) {
                winkyFloatingButton.setVisibility(visibility);
                winkyGiftLottie.setVisibility(visibility);
            }
        }
        else {
            if (winkyFloatingButton != null) {
                winkyFloatingButton.setVisibility(View.GONE);
                winkyGiftLottie.setVisibility(View.GONE);
            }
        }
    }

    /**
     * When VISIBLE, the AI mode is worked out from the beauty mode and the SKU metadata, applied
     * to the activity, and the zoom panel is shown only when that mode is not NONE; any other
     * visibility hides the zoom panel.
     */
    public final void updateAiMetadata(@NonNull SkuUnit panel, int visibility) {
        EditViewActivity act = getEditActivity();
        if (visibility == View.VISIBLE) {
            SkuMetadata meta = panel.getSkuMetadata();
            BeautyMode mode = getBeautyMode();
            AiModeResult.Mode aiMode = SmashboxAIHelper.getAiMode(mode, meta);
            act.applyBeautyMode(mode, aiMode);
            act.updateZoomPanel(aiMode != SmashboxAIHelper.NONE);
        } else {
            act.updateZoomPanel(false);
        }
    }

    public final void hideZoomPanel() {
        getEditActivity().updateZoomPanel(false);
    }

    /**
     * Action buttons are changed only when the detail button exists in the layout; VISIBLE
     * restores the saved toolbar state instead of setting visibility.
     */
    public final void updateToolBarVisibility(int visibility) {
        final EditViewActivity activity = getEditActivity();
        if (activity.findViewById(R.id.EditViewDetailBtn) != null) {
            if (visibility != View.VISIBLE) {
                activity.setActionVisibility(visibility);
            } else {
                activity.restoreToolbarState();
            }
        }

        final View toolBar = activity.findViewById(R.id.topToolBar);
        if (toolBar != null) {
            toolBar.setVisibility(visibility);
        }

        // The preview is shown only when the controls are VISIBLE and shouldShowPreview allows it.
        activity.setPreviewVisible2(visibility == View.VISIBLE && shouldShowPreview());
    }

    public void pausePreview() {
        if (previewController != null) {
            previewController.hideView();
        }
    }

    public void stopPreview() {
        // Shows the preview unless both the preview view and its text info are already visible.
        if (previewController != null && (!previewController.isVisible() || !previewController.isTextInfoVisible())) {
            previewController.show();
        }
    }

    public void resumePreview() {
        if (previewController != null) {
            previewController.hideTextInfo();
        }
    }

    public void releasePreview() {
        if (previewController != null) {
            previewController.reset();
        }
    }

    /**
     * Calls super because this class overrides getBeautifierTaskFuture to call this method; going
     * through the override would recurse.
     */
    public final ListenableFuture<BeautifierTaskInfo> runBeautifierWithCallback(Stylist.StyleRequest req, FutureCallback<BeautifierTaskInfo> callback) {
        return Futures2.addCallback(super.getBeautifierTaskFuture(req), callback);
    }

    @NonNull
    public final ListenableFuture<BeautifierTaskInfo> runDefaultBeautifier(Stylist.StyleRequest req) {
        // Runs the task, then saves its result from a freshly loaded buffer through
        // chainAfterImageState; the returned future still yields the task info, and the Stylist
        // mode is restored when it ends.
        return TaskFuture.from(super.getBeautifierTaskFuture(req))
                .transformAsync(this::chainAfterImageState)
                .withCallback(new AsyncCallback<BeautifierTaskInfo>() {
                    @Override
                    public void onFinished() {
                        resetStylistMode();
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        Log.error(TAG, "defaultBeautifierTaskComplete error", error);
                    }
                });
    }

    private ListenableFuture chainAfterImageState(BeautifierTaskInfo taskInfo) throws Exception {
        // Passes fromEmpty as true, so the buffer is loaded again rather than fetched from the
        // current view, and the image state is thrown away so the chain yields taskInfo.
        return TaskFuture.from(createImageStateFuture(taskInfo, null, true, isBackgroundMode()))
                .transform(new Function<ImageStateInfo, BeautifierTaskInfo>() {
                    @NullableDecl
                    @Override
                    public BeautifierTaskInfo apply(@NullableDecl ImageStateInfo input) {
                        return taskInfo;
                    }
                });
    }

    public final void runBeautifierTask(Stylist.StyleRequest req, FutureCallback<BeautifierTaskInfo> callback) {
        // The handle from getTimedSessionFor(0) is closed when the task ends; failures are ignored
        // here because the caller's callback already gets them.
        final HangUpHandle task = getTimedSessionFor(0);
        Futures2.addCallback(runBeautifierWithCallback(req, callback), new AsyncCallback<BeautifierTaskInfo>() {
            @Override
            public void onFinished() {
                task.close();
            }

            @Override
            public void onFailure(Throwable error) {
            }
        });
    }

    /** Has the stylist render the makeup state; a finished change (not a drag) is kept as an edit step. */
    public final void render(boolean commit) {
        final BeautifierTaskInfo info = commit
                ? BeautifierTaskInfo.builder().withMakeup().withHistory().build()
                : BeautifierTaskInfo.builder().withMakeup().build();
        runBeautifierTask(new Stylist.StyleRequest.Builder(new MakeupState(getDataEditState()), info)
                .setCommit(commit)
                .build(), new FutureCallback<BeautifierTaskInfo>() {
            @Override
            public void onSuccess(@Nullable BeautifierTaskInfo result) {
                if (commit && result != null) {
                    applyBeautifier(result);
                }
            }

            @Override
            public void onFailure(@NonNull Throwable t) {
                android.util.Log.w(getClass().getSimpleName(), "render", t);
            }
        });
    }

    /**
     * Turns the callback style of runBeautifierTask into a future: success sets the result and
     * failure sets the exception.
     */
    public ListenableFuture<BeautifierTaskInfo> createBeautifierFuture(Stylist.StyleRequest req) {
        final SettableFuture<BeautifierTaskInfo> future = SettableFuture.create();
        runBeautifierTask(req, new AsyncCallback<BeautifierTaskInfo>() {
            @Override
            public void onSuccess(BeautifierTaskInfo result) {
                future.set(result);
            }

            @Override
            public void onFailure(Throwable error) {
                future.setException(error);
            }
        });
        return future;
    }

    public void onBeautifierDone() {
    }

    /**
     * Saves with a buffer future supplied by the caller, using this panel's background-mode flag.
     */
    public final ListenableFuture<ImageStateInfo> applyWithFuture(BeautifierTaskInfo taskInfo, ColorDistanceUnit.ColorGroup colorGroup,
                                         ListenableFuture<ImageBufferWrapper> bufferF) {
        return saveWithBufferFuture(taskInfo, colorGroup, bufferF, isBackgroundMode());
    }

    /**
     * Returns an already-cancelled future when the activity or the fragment is no longer alive, so
     * no save starts on a dead screen.
     */
    public final ListenableFuture<ImageStateInfo> createImageStateFuture(BeautifierTaskInfo taskInfo,
                                                                    ColorDistanceUnit.ColorGroup colorGroup,
                                                                    boolean fromEmpty,
                                                                    boolean isFromBackgroundMode) {
        final EditViewActivity activity = getEditActivity();
        if (!ActivityUtils.combine(
                ActivityUtils.forActivity(activity),
                ActivityUtils.forFragment(this)
        ).isAlive()) {
            return Futures.immediateCancelledFuture();
        }

        // fromEmpty picks loadImageBuffer over fetchCurrentBuffer for the task's target;
        // applyBeautifier passes true, so the default path reloads the buffer.
        return TaskFuture.from(saveWithBufferFuture(taskInfo, colorGroup,
                fromEmpty ? activity.loadImageBuffer(taskInfo.getTarget(), false) : activity.fetchCurrentBuffer(taskInfo.getTarget(), false),
                isFromBackgroundMode))
                .transform(new Function<ImageStateInfo, ImageStateInfo>() {
                    @NullableDecl
                    @Override
                    public ImageStateInfo apply(@NullableDecl ImageStateInfo input) {
                        // Each saved state marks the status manager dirty and passes the state
                        // through unchanged.
                        MakeupStateManager.statusManager.setDirty(true);
                        return input;
                    }
                });
    }

    // Saves the task result with the pending buffer or a freshly captured one
    public final void runPendingBuffer(BeautifierTaskInfo taskInfo) {
        final EditViewActivity activity = getEditActivity();
        // Does nothing once the activity is gone; the save future is not returned, so callers
        // cannot wait on it.
        if (!ActivityUtils.isAlive(activity)) {
            return;
        }

        ListenableFuture<ImageBufferWrapper> future;
        // With a pending change the pan-zoom view's buffer is captured; otherwise
        // captureImageBuffer runs as a task on the activity's executor.
        if (getDataEditState().getPendingChange() != null) {
            future = getPanZoomView().captureBuffer();
        } else {
            ListenableFutureTask<ImageBufferWrapper> task = ListenableFutureTask.create(EditingSessionPanel::captureImageBuffer);
            activity.executor.execute(task);
            future = task;
        }
        applyWithFuture(taskInfo, null, future);
    }

    /**
     * Reads the current session's buffer at scale 1.0 from the view engine; run off the main
     * thread through the executor in runPendingBuffer.
     */
    public static ImageBufferWrapper captureImageBuffer() throws Exception {
        return ViewEngine.getInstance().getImageBuffer(MakeupStateManager.statusManager.getSessionId(), 1.0, null);
    }

    /**
     * Clears the Stylist mode to UNDEFINED before the state is replaced, so the new state is not
     * tied to an earlier mode.
     */
    public void setDefaultBeautyMode(MakeupState state) {
        Stylist.setBeautyMode(BeautyMode.UNDEFINED);
        onBeautyModeChanged(BeautyMode.UNDEFINED);
        setDataEditState(state);
    }

    /** The Stylist's beauty mode was cleared (setDefaultBeautyMode); a panel may follow it. */
    public void onBeautyModeChanged(BeautyMode beautyMode) {
    }

    /**
     * False by default; saveCurrentAsHistory stores this value in each history entry.
     */
    public boolean isGlobalMode() {
        return false;
    }

    public final boolean isBackgroundMode() {
        return getBeautyMode().getMakeupMode() == MakeupMode.BACKGROUND;
    }

    /**
     * Puts the static Stylist mode back to this panel's mode after it was set to UNDEFINED
     * elsewhere.
     */
    public final void resetStylistMode() {
        Stylist.setBeautyMode(getBeautyMode());
    }

    @Deprecated
    public final long getSmSessionId() {
        return MakeupStateManager.statusManager.getSessionId();
    }

    /**
     * Uses the latest session manager; the constructor falls back to getLegacySessionState when
     * this yields null.
     */
    public final SessionState getCurrentSessionState() {
        return MakeupStateManager.statusManager.getSessionManager(getSmSessionId()).getCurrentState();
    }

    @Deprecated
    public final SessionState getLegacySessionState() {
        return MakeupStateManager.statusManager.getLegacySessionManager(getSmSessionId()).getCurrentState();
    }

    public final MakeupState getDataEditState() {
        return currentEditState;
    }

    /** The editor is busy (or no longer): the panel hears it. */
    @Override
    public void setBusy(boolean busy) {
        onBusyChanged(busy);
    }

    /** The feature's settings of the panel's state go into the state to render. */
    @Override
    public void applyUiStyleTo(MakeupState state) {
        MakeupState ui = getDataEditState();
        if (ui != null) {
            state.setSettings(getBeautyMode(), ui.getSettings(getBeautyMode()));
        }
    }

    /** The panel's state becomes the photo's makeup (the status manager holds it). */
    @Override
    public void commitUiStyle() {
        MakeupState ui = getDataEditState();
        if (ui != null) {
            setDataEditState(ui);
        }
    }

    /**
     * Copies the argument so the caller's object is never shared, then gives the same copy to the
     * status manager, so both hold one instance.
     */
    public final void setDataEditState(MakeupState s) {
        currentEditState = new MakeupState(s);
        MakeupStateManager.statusManager.setMakeupState(currentEditState);
    }

    /**
     * True only when the intent carries the web-store extra and a use-template exists whose beauty
     * mode differs; onSyncDone removes the extra, so later resumes return false.
     */
    public boolean isFromWebStoreMismatch() {
        EditViewActivity act = getEditActivity();
        if (act.getIntent().getBooleanExtra("is_from_web_store", false)) {
            DownloadUseUtils.UseTemplate downloadTemplate = DownloadUseUtils.getUseTemplate(act);
            if (downloadTemplate != null && downloadTemplate.beautyMode != getBeautyMode()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opened from the web store for another panel's template; onResume then leaves the template
     * alone. A panel that serves several beauty modes says which templates are its own.
     */
    public boolean isForOtherPanel() {
        return isFromWebStoreMismatch();
    }

    /** The SKU chosen in the panel stays on a restore: the editor was opened to try one product on. */
    public boolean isSkuPinned() {
        return getEditActivity().isSkuIntent();
    }

    /** The editor shows an item's status (a lip-art pattern applied from the store's preview). */
    @Override
    public void showText(String text) {
        onStatusChanged(text);
    }

    /** The pattern's status changed (it was applied from the store's preview); a panel that lists it may select it. */
    public void onStatusChanged(String patternGuid) {
    }

    /** The user chose a feature in the editor's menu while this panel was open. */
    public void onBeautyModeSelected(@NonNull BeautyMode mode) {
    }

    /** Makes the entry into the lip-art store that the panel shows. */
    public LipArtEntryHelper getLipArtEntryHelper() {
        return new LipArtEntryHelper(requireContext());
    }

    /** The entry into the lip-art store: a button, titled lip art, that runs the listener when tapped. */
    public static final class LipArtEntryHelper {
        private final android.content.Context context;

        public LipArtEntryHelper(android.content.Context context) {
            this.context = context;
        }

        public View createEntryView(View.OnClickListener listener) {
            final android.widget.TextView entry = new android.widget.TextView(context);
            entry.setText(R.string.lipstick_category_lip_art);
            entry.setOnClickListener(listener);
            return entry;
        }
    }

    /** The panel as the editor's panels see it: closing once it is being taken off the editor. */
    public interface PanelManager {
        boolean isClosing();
    }

    public final PanelManager getPanelManager() {
        return () -> !isAttachedAlive();
    }

    public boolean isBrandIconHidden() {
        return hideBrandIcon;
    }

    /**
     * The preview needs quick launch off and a beauty mode whose makeup state supports preview.
     */
    public final boolean shouldShowPreview() {
        return !QuickLaunchPreferenceHelper.QuickLaunch.isEnabled() && MakeupState.supportsPreview(getBeautyMode());
    }

    public void setCompareTintColor(@ColorInt int color) {
        if (compareButton != null) {
            compareButton.setColorFilter(ColorStateList.valueOf(color));
        }
    }
    public void setCompareTint(@NonNull ColorStateList c) {
        if (compareButton != null) {
            compareButton.setColorFilter(c);
        }
    }

    /**
     * Null by default; applyCurrentChanges then skips applying an image state.
     */
    @Nullable
    public ImageStateInfo getImageState() {
        return null;
    }

    /**
     * Prefers the session attached to the activity; otherwise it builds one from the legacy state,
     * beauty mode and item sub-type, which is not stored here.
     */
    public final TemplateSession getOrCreateSession() {
        TemplateSession session = TemplateSession.fromActivity(getActivity());
        if (session == null) {
            session = TemplateSession.create(getLegacySessionState(), getBeautyMode(), getItemSubType());
        }
        return session;
    }

    public TemplateSession getTemplateSession() {
        return getOrCreateSession();
    }

    public void applyColorPanelInfo(@NonNull SkuUnit panel) {
        // The SKU GUID serves as the template name and the item detail's name as the using name.
        applyTemplateName(panel.getSkuMetadata().getGuid(), panel.getColorItem().getDetail());
    }
    public void applyNorviTixInfo(@NonNull SkuUnit panel) {
        applyTemplateName(panel.getSkuMetadata().getGuid(), panel.getPellaLia().getDetail());
    }

    public void applyTemplateName(String templateName, SkuMetadata.Detail detail) {
        // A missing detail gives an empty using name.
        applyUsingName(templateName, detail != null ? detail.getName() : "");
    }

    public void applyUsingName(String templateName, String usingName) {
        // Created on first use, which needs the fragment's view to exist.
        if (previewController == null) {
            previewController = new ProductItemInfoUnit(getBeautyMode(), Preconditions2.requireNonNull(getView()));
        }

        // The preview is shown before its info is set, so new names appear on a visible preview.
        stopPreview();
        previewController.setInfo(templateName, usingName);
    }

    public ItemSubType getItemSubType() {
        return ItemSubType.NONE;
    }

    /**
     * Every request made this way goes through applyCallback and so also saves an image state.
     */
    @Override
    @NonNull
    public final ListenableFuture<BeautifierTaskInfo> getBeautifierTaskFuture(Stylist.StyleRequest req) {
        return runBeautifierWithCallback(req, applyCallback);
    }

    public final ListenableFuture<ImageStateInfo> applyBeautifier(BeautifierTaskInfo taskInfo) {
        // No color group and buffer reload on; see createImageStateFuture.
        return applyBeautifierWithGroup(taskInfo, null);
    }

    public final ListenableFuture<ImageStateInfo> applyBeautifierWithGroup(BeautifierTaskInfo taskInfo, ColorDistanceUnit.ColorGroup colorGroup) {
        return applyBeautifierWithFlag(taskInfo, colorGroup, true);
    }

    public final ListenableFuture<ImageStateInfo> applyBeautifierWithFlag(BeautifierTaskInfo taskInfo,
                                                                     ColorDistanceUnit.ColorGroup colorGroup,
                                                                     boolean fromBuffer) {
        // The flag arrives here as fromBuffer and is passed on as fromEmpty.
        return createImageStateFuture(taskInfo, colorGroup, fromBuffer, isBackgroundMode());
    }

    public abstract BeautyMode getBeautyMode();

    public void setupHelpButton() {
        final View tutBtn = findViewByIdCompat(R.id.helpToBc);
        // The button stays hidden unless a tutorial exists for this panel's key; clicks go through
        // the click throttle.
        if (tutBtn != null && TutorialHelper.hasTutorial(getTutorialKey())) {
            tutBtn.setVisibility(View.VISIBLE);
            tutBtn.setOnClickListener(getClickThrottle().wrap(this::onTutorialClicked));
        }
    }

    public String getTutorialKey() {
        return TutorialHelper.getKey(getBeautyMode());
    }

    private void onTutorialClicked(View v) {
        // Marks the tutorial as shown and sends a tutorial operation event before opening it.
        getEditActivity().tutorialShown = true;
        new YMKFeatureRoomOperationEvent.OperationEvent(YMKFeatureRoomOperationEvent.Operation.TUTORIAL).send();
        TutorialHelper.open(getActivity(), getTutorialKey());
    }

    @Override
    public void addDisposable(io.reactivex.disposables.Disposable d) {
        // Every subscription added here is disposed in onDestroy.
        disposables.add(d);
    }

    @Override
    public void addDisposable(app.reactive.Disposable d) {
        disposables.add(d);
    }

    /** The request is drawn on the photo and its result kept as an image state (see getBeautifierTaskFuture). */
    @NonNull
    public final ListenableFuture<BeautifierTaskInfo> applyStyle(Stylist.StyleRequest req) {
        return getBeautifierTaskFuture(req);
    }

    public final void applyEditState(EditState editState, boolean isPause) {
        getEditActivity().showImageInView(editState, isPause);
    }

    public final void setupColorPickerStub() {
        // Old picker only: shown when the color picker is on and the new picker is off.
        if (FeatureFlags.ColorPicker.useColorPicker() && !FeatureFlags.ColorPicker.useNewColorPicker()) {
            final ViewStub stub = findViewByIdCompat(R.id.editingColorPickerButtonStub);
            stub.setVisibility(View.VISIBLE);
            findViewByIdCompat(R.id.editingColorPickerButton).setOnClickListener(getEditActivity()::openColorPicker);
        }
    }

    public final void setupTopToolBar() {
        // Listen to changes in the TopToolBar
        addDisposable(TopToolBar.observeCustomLookChanges().subscribe(this::onToolBarChanged, ErrorHandler.DEFAULT));
    }

    /**
     * The emitted Boolean, named ignore, is used as the enabled flag for saving a custom look,
     * while preview visibility is checked again.
     */
    private void onToolBarChanged(Boolean ignore) throws Exception {
        getEditActivity().setPreviewVisible2(shouldShowPreview());
        getEditActivity().setSaveCustomLookEnabled(ignore);
    }

    /**
     * resumeTransition is called while this chain is built, so its busy check and templateSession
     * choice happen before the sync finishes; only the returned transition waits, and the result
     * ends as true.
     */
    private Single<Boolean> syncGeneralSetting() {
        return SettingsRepository.INSTANCE
                .sync()
                .J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .e(resumeTransition())
                .W(true);
    }

    private xt.a_2 resumeTransition() {
        // When already busy the panel is refreshed and no transition is built, so the template is
        // applied only once per busy cycle.
        if (busy) {
            refreshPanel();
            return xt.a_2.k();
        }

        // The first transition uses the current session from getTemplateSession; useCurrent is
        // cleared right away so later ones use getOrCreateSession.
        templateSession = useCurrent ? getTemplateSession() : getOrCreateSession();
        useCurrent = false;
        return createTransition(templateSession)
                .J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .s(this::onSyncDone);
    }

    /**
     * Loads the template for templateSession and then applies that session to the panel; the
     * exists flag is passed along but not read by loadSkuTemplate.
     */
    public final Single<Boolean> loadTemplateFuture(SkuUnit panel) {
        return SkuTemplateUtils.loadTemplate(getActivity(), templateSession, getBeautyMode()).W(true).flatMap(exists -> loadSkuTemplate(panel, exists));
    }

    private SingleSource loadSkuTemplate(SkuUnit panel, Boolean exists) throws Exception {
        return panel.applyTemplate(templateSession);
    }

    /**
     * Marks the panel busy, clears the downloaded use-template and the web-store extra, and flags
     * the SKU template as applied, so later resumes neither redo the transition nor report a
     * mismatch.
     */
    private void onSyncDone() throws Exception {
        busy = true;
        DownloadUseUtils.setUseTemplateHandled(true);
        DownloadUseUtils.clearUseTemplate(getActivity());
        if (getEditActivity().getIntent().getBooleanExtra("is_from_web_store", false)) {
            getEditActivity().getIntent().removeExtra("is_from_web_store");
        }
        SkuTemplateUtils.setApplied(true);
    }

    /**
     * Default transition that does nothing; subclasses override it to apply the template session.
     */
    public xt.a_2 createTransition(TemplateSession templateSession) {
        return xt.a_2.k();
    }

    private Boolean fetchGeneralSetting() throws Exception {
        return getBeautyMode().hasGeneralSetting();
    }

    public final ListenableFuture<ImageStateInfo> saveWithBufferFuture(BeautifierTaskInfo taskInfo,
                                                                  ColorDistanceUnit.ColorGroup colorGroup,
                                                                  ListenableFuture<ImageBufferWrapper> bufferF,
                                                                  boolean isBackgroundMode) {
        // The activity and the fragment must both be alive, and the task must have succeeded;
        // otherwise a cancelled future is returned and no history is recorded.
        final ActivityUtils.ActivityContext ctx = ActivityUtils.combine(
                ActivityUtils.forActivity(getActivity()),
                ActivityUtils.forFragment(this));
        if (!ctx.isAlive() || !taskInfo.isSucceeded()) {
            return Futures.immediateCancelledFuture();
        }

        // The working state is pushed to the status manager as history before the image state is
        // saved.
        saveCurrentAsHistory();
        final FutureCallback<ImageStateInfo> callback = new AsyncCallback<ImageStateInfo>() {
            @Override
            public void onSuccess(ImageStateInfo result) {
                onSaveDone();
                updateCompareButton();
            }

            @Override
            public void onFailure(Throwable error) {
                Log.error("SaveGlobalHistory", "save global history failed", error);
            }
        };

        final ImageStateInfo.Builder stateBuilder = ImageStateInfo.builder()
                .setType(ImageStateInfo.Type.GLOBAL);

        // A partial task keeps its partial flag on the GLOBAL state it saves.
        if (taskInfo.isPartial()) {
            stateBuilder.setPartial();
        }

        ListenableFuture<ImageStateInfo> f = getEditActivity().saveImageState(false, isBackgroundMode, stateBuilder, colorGroup,
                taskInfo.getEffects(), bufferF,
                taskInfo.getRenderedState());
        // The callback is bound to the same activity and fragment context and runs on the main
        // thread, restoring the toolbar and refreshing compare after a save.
        return Futures2.addCallback(f, ActivityUtils.bind(ctx, callback), CallingThread.MAIN);
    }

    /**
     * Restores the activity's toolbar after each successful save; subclasses may override.
     */
    public void onSaveDone() {
        getEditActivity().restoreToolbarState();
    }

    public final void saveCurrentAsHistory() {
        // Works on a copy, so the working state keeps its pending template while the history entry
        // does not.
        final MakeupState state = new MakeupState(getDataEditState());
        state.setGlobal(isGlobalMode());
        // Once set, save-to-look stays set, and the beauty mode can also turn it on.
        state.setSaveToLook(state.isSaveToLook() || getBeautyMode().shouldBeSavedToLook());
        state.setPendingTemplate(null);
        // After this the status manager holds the copy, no longer the currentEditState instance.
        MakeupStateManager.statusManager.setMakeupState(state);
    }

    @Override
    public String toString() {
        // Shows this panel's beauty mode beside the status manager's, which helps spot a mismatch
        // in logs.
        return TAG + " [myBeautyMode=" + getBeautyMode() + ", SMBeautyMode=" + MakeupStateManager.statusManager.getBeautyMode() + ']';
    }

    public void onPreviewAnimateIn(String templateName) {
    }

    public void onPanelRefresh() {
    }

    @Override
    public void onPostPreview() {
        // After the preview it restores the toolbar, hides zoom, sets toolbar mode 0, resets the
        // pan-zoom view and refreshes the activity, in that order.
        super.onPostPreview();
        getEditActivity().restoreToolbarState();
        hideZoomPanel();
        getToolbar().setMode(0);
        resetPanZoomView();
        notifyActivityRefresh();
    }

    /**
     * A callback run when a page opened over this panel closes; NO_OP is a handle that does
     * nothing.
     */
    public interface CloseHandle {
        CloseHandle NO_OP = CloseHandle::doNothing;

        static void doNothing() {
        }

        void close();
    }

    public final CloseHandle createCloseHandle() {
        // Runs the destroy hook and hides this panel's view while another page is open.
        onViewDestroyedHook();
        Preconditions2.requireNonNull(getView()).setVisibility(View.GONE);
        return new CloseHandle() {
            @Override
            public void close() {
                // Closing after the activity or fragment is gone does nothing.
                if (!ActivityUtils.combine(
                        ActivityUtils.forActivity(getActivity()),
                        ActivityUtils.forFragment(EditingSessionPanel.this))
                        .isAlive()) {
                    return;
                }

                // Re-reads the session as an APPLY event, re-runs onSessionUpdated2 so the legacy
                // subclass registers again, then shows the view and sets toolbar mode 0.
                notifyImageStateChanged(ImageStateChangedEvent.ActionDirection.APPLY);
                onSessionUpdated2();
                Preconditions2.requireNonNull(getView()).setVisibility(View.VISIBLE);
                getToolbar().setMode(0);
            }
        };
    }

    public final void resetPanZoomView() {
        final Activity activity = getActivity();
        // Does nothing without an activity; otherwise the pan-zoom view must be in its layout.
        if (activity == null) {
            return;
        }

        GLPanZoomView v = (GLPanZoomView) activity.findViewById(R.id.glPanZoomViewer);
        v.resetTransform();
        final ImageLoader.Options option = new ImageLoader.Options();
        // forceUpdate makes the current-view buffer load again after the transform reset.
        option.forceUpdate = true;
        v.loadBuffer(ImageLoader.BufferName.curView, option);
    }

    /**
     * Inner, not static, so it is bound to its panel; when shown it refreshes the primary panel
     * and, if there is one, the secondary.
     */
    public abstract class SkuPanelAdapter extends SkuPanel.Base {
        public abstract SkuUnit getPrimaryPanel();

        public SkuUnit getSecondaryPanel() {
            return null;
        }

        @Override
        public void onPanelShown() {
            getPrimaryPanel().refresh();
            if (getSecondaryPanel() != null) {
                getSecondaryPanel().refresh();
            }
        }

        @Override
        public void onPanelHidden() { }
    }

    public final <V extends View> V findViewByIdCompat(@IdRes int id) {
        // Needs the fragment's view to be non-null, so it is only for use between view creation
        // and destruction.
        return Preconditions2.requireNonNull(getView()).findViewById(id);
    }

    /** The callback that the panel's SKU list reports to; none unless a panel has one. */
    public SkuPanel.Callback getSkuCallback() {
        return null;
    }

    /**
     * The apply request goes to the Stylist with the panel busy meanwhile; the callback hears how it
     * ended.
     */
    public final void submitStyleRequest(Stylist.ApplyRequest req, FutureCallback<BeautifierTaskInfo> callback) {
        final HangUpHandle task = getTimedSessionFor(0);
        Futures2.addCallback(Futures2.addCallback(Stylist.getInstance().apply(req), callback), new AsyncCallback<BeautifierTaskInfo>() {
            @Override
            public void onFinished() {
                task.close();
            }

            @Override
            public void onFailure(Throwable error) {
            }
        });
    }

    public SkuPanel.Controller getSkuController() {
        // Default controller whose pause, resume and apply calls come from onPause, finishSkuPanel
        // and applyCurrentChanges.
        return SkuPanel.Controller.EMPTY;
    }

    public static boolean hasUnsavedChanges(final SessionState ss) {
        // An edit is unsaved exactly when the session's makeup state has a pending change.
        return ss.getMakeupState().getPendingChange() != null;
    }

    /**
     * Sends the pending feature-room and saving-page events; finishSkuPanel runs it through
     * Globals.runAsync.
     */
    public static void sendClosingEvents() {
        YMKFeatureRoomOperationEvent.sendPending();
        YMKSavingPageEvent.sendPending();
    }

    @Deprecated
    public static void resetToolbar() {
        ToolbarFlags.State state = new ToolbarFlags.State();
        state.showBack = true;
        state.showSave = true;
        state.showCompare = false;
        state.showDetail = true;
        // Stores the same toolbar config as setupCompareButton in the static StatusManager.
        StatusManager.setToolbarConfig(new ToolbarConfig.Builder()
                .setTopBarVisibility(View.GONE)
                .setCompareVisibility(View.VISIBLE)
                .setManualVisibility(View.VISIBLE)
                .setUndoVisibility(View.GONE)
                .setRedoVisibility(View.GONE)
                .build());
    }

    @Deprecated
    @UiThread
    public static void resetEditingDefaults() {
        // Clears the status state, drops queued and pending Stylist work, resets Stylist and
        // Venus, marks dirty and resets the toolbar; applyCurrentChanges runs it after a
        // successful apply.
        MakeupStateManager.statusManager.clearState();
        Stylist.getInstance().cancelPending();
        Stylist.getInstance().clearQueue();
        Stylist.getInstance().reset();
        MakeupStateManager.statusManager.setDirty(true);
        VenusHelper.reset();
        resetToolbar();
    }

    /**
     * A panel whose styles the Stylist applies as a whole: any image-state change resets the
     * Stylist's beauty mode for it.
     */
    public static abstract class StylistSessionPanel extends EditingSessionPanel {
    }

    @Deprecated
    public static abstract class LegacyEditingSessionPanel extends EditingSessionPanel implements KernelControl.Listener {
        @Deprecated
        public BeautifierTaskInfo legacyTaskInfo;

        @Deprecated
        public HangUpHandle legacyTask;

        @Deprecated
        public final void finishCurrentTask() {
            // Restores the Stylist mode even when no task is tracked.
            resetStylistMode();
            if (legacyTask == null) {
                return;
            }

            legacyTask.close();
            legacyTask = null;
        }

        @Deprecated
        public final void startTask(HangUpHandle handle, @Nullable BeautifierTaskInfo taskInfo) {
            // A second start while one is in flight is refused: the new handle is closed at once,
            // a warning is logged and the first task is kept.
            if (legacyTask != null) {
                handle.close();
                Log.warn("EditingSessionPanel#LegacyV50",
                        "onBeautifierTaskStart : BUG! The previous tasks has not been done yet!", new IllegalStateException());
                return;
            }

            legacyTask = handle;
            legacyTaskInfo = taskInfo;
            Log.debug("BusyDebug", "", new NotAnError("onBeautifierTaskStart"));
        }

        @Deprecated
        public final void startTaskNoInfo(HangUpHandle task) {
            startTask(task, null);
        }

        @Override
        @Deprecated
        public void onTaskResult(BeautifierTaskInfo taskInfo) {
            // Results for another task are ignored while one is tracked; with no tracked info, as
            // after startTaskNoInfo, any result is accepted.
            if (legacyTaskInfo != null && taskInfo != legacyTaskInfo) {
                return;
            }

            legacyTaskInfo = null;
            // The result is saved as an image state before the task handle is closed.
            applyBeautifier(taskInfo);
            finishCurrentTask();
        }

        @Override
        public void onSessionUpdated2() {
            // Added in onActivityCreated and in CloseHandle.close, and removed in
            // onViewDestroyedHook, so the listener is only present while the panel is shown.
            MakeupStateManager.kernelControl.addListener(this);
        }

        @Override
        public void onViewDestroyedHook() {
            MakeupStateManager.kernelControl.removeListener(this);
        }
    }

}
