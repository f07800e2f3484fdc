/*
 * Hosts the makeup editing screen: it listens for face, layer, tool, mode and session status
 * changes from StatusManager, takes ad callbacks, and keeps the screen's shared state in public
 * fields such as flags, panel visibilities, listener lists and running futures. Most static
 * methods take the activity as an argument and only read or write one of those fields, or forward
 * to one instance method, so code holding a reference can reach its state. Other helpers turn
 * ListenableFutures into reactive sources through RxBridge with CallingThread.ANY, log failures
 * under the "EditViewActivity" tag, or decide whether a makeup state may be used.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.fragment.app.FragmentTransaction;

import bridge.RxBridge;
import callbacks.EditCallbacks;
import com.torletro.youcammakeup.kernelctrl.FaceChangeController;
import com.torletro.youcammakeup.kernelctrl.VenusHelper;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.featurepoints.samplepanel.FPSampleController;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.TempFolderHelper;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.YCVBCrossPromotionBannerHelper;
import com.torletro.youcammakeup.kernelctrl.status.ImageStateInfo;
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;
import com.torletro.youcammakeup.kernelctrl.viewengine.ImageBufferWrapper;
import com.torletro.youcammakeup.kernelctrl.viewengine.ViewEngine;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.Runnables;
import com.google.common.util.concurrent.SettableFuture;
import com.pf.common.concurrent.CallingThread;
import com.pf.common.network.DownloadTask;
import com.pf.common.utility.Log;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import controller.ToolbarController;
import app.core.CloseableHolder;
import core.StateTracker;
import core.ViewHost;
import device.DeviceUtils;
import app.ui.AnimatedEffectFragment;
import effects.EffectLauncher;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKSavingPageEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudExportHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.PermissionHint;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.ActivityCallbacks;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.AdController;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.background.BackgroundMaskView;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.concealerview.ConcealerView;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.dialogs.FaceSwitcherDialog;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.dialogs.PromoteNoticeDialog;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.ColorPickerUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.lipstick.LipstickPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.MakeupLooksBottomToolbar;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.MakeupMenuBottomToolbar;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.TopToolBar;
import futures.AsyncCallback;
import futures.Futures2;
import lifecycle.ActivityUtils;
import loading.LoadingState;
import makeup.MakeupStateManager;
import model.EditSession;
import overlay.OverlayManager;
import app.editing.session.EditingSessionPanel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import widget.BarrierView;
import xt.z_2;

@UiThread
public class EditViewActivity extends BaseFragmentActivity implements
        StatusManager.FaceStatusListener,
        StatusManager.LayerStatusListener,
        StatusManager.ToolStatusListener,
        StatusManager.ModeStatusListener,
        StatusManager.SessionStatusListener,
        ActivityCallbacks.AdListener,
        EditCallbacks {

    /**
     * Static, so the flag is shared by every instance in the process and outlives any single
     * activity; setForceReload is the only writer shown here.
     */
    public static boolean forceReload;
    /**
     * Static like forceReload and written only through setManualAdjust, so a value set by one
     * screen is still there for the next.
     */
    public static boolean manualAdjust;
    /**
     * Holds a single permission and is passed to permissionHint.request by
     * requestStoragePermission; ImmutableList rejects any attempt to change it.
     */
    public static final List<String> STORAGE_PERMISSIONS = ImmutableList.of("android.permission.WRITE_EXTERNAL_STORAGE");
    /**
     * updateConcealerViewer dereferences this without a null check, so it must be assigned before
     * that runs.
     */
    public ConcealerView concealerView;
    /**
     * Like concealerView, it must be set before updateBackgroundMaskViewer runs, since that method
     * pushes the pan-zoom viewer info into it unchecked.
     */
    public BackgroundMaskView backgroundMaskView;
    /**
     * Reported by isResultSaved; nothing in this class writes it.
     */
    public boolean resultSaved;
    public PromoteNoticeDialog promoteNoticeDialog;
    public FPSampleController fpSampleController;
    public boolean imageLoaded;
    /**
     * Exposed read-only through getBusyOf.
     */
    public boolean busy;
    /**
     * Read and written through getHasPendingSaveOf and setHasPendingSaveOf; the setter returns the
     * value it stored.
     */
    public boolean hasPendingSave;
    public MakeupMenuBottomToolbar makeupMenuToolbar;
    public MakeupLooksBottomToolbar makeupLooksToolbar;
    public BarrierView barrierView;
    public View contentView;
    public vu.c_2<Object> eventStream;
    public PanelHolder panelHolder;
    public boolean layoutReady;
    public StateTracker stateTracker;
    public FaceSwitcherDialog faceSwitcherDialog;
    public boolean deepLinkPending;
    public TopToolBar topToolbar;
    public boolean autoApply;
    /**
     * setPreviewImageVisible calls into this view directly, so it must be non-null before that
     * method is used.
     */
    public ImageView previewImage;
    public boolean editingStarted;
    public ToolbarController toolbarController;
    /**
     * Written through setPanelLockedOf, which returns the value it assigned so the call can sit
     * inside an expression.
     */
    public boolean panelLocked;
    public boolean stateRestored;
    /**
     * Read and written by index through getActiveFaceIndexOf and setActiveFaceIndexOf; no bounds
     * check is made here.
     */
    public int activeFaceIndex;
    public boolean initialized;
    /**
     * The five panel visibilities hold View visibility constants and all start INVISIBLE; each has
     * its own static getter.
     */
    public int leftPanelVisibility = View.INVISIBLE;
    public int rightPanelVisibility = View.INVISIBLE;
    public int topPanelVisibility = View.INVISIBLE;
    public int bottomPanelVisibility = View.INVISIBLE;
    public int centerPanelVisibility = View.INVISIBLE;
    /**
     * A plain ArrayList, so adding while iterating it would throw ConcurrentModificationException;
     * it is exposed raw through getImageStateListenersOf.
     */
    public final Collection<ImageStateListener> imageStateListeners = new ArrayList<>();
    public final ArrayList<CompletionListener> completionListeners = new ArrayList<>();
    /**
     * Starts as a do-nothing Runnable instead of null, so callers can run it without a null check
     * before any real action is stored.
     */
    public Runnable pendingAction = Runnables.doNothing();
    /**
     * Starts true and is changed only through setFirstLaunchOf.
     */
    public boolean firstLaunch = true;
    public PermissionHint permissionHint = new PermissionHint();
    public final List<FaceChangeListener> faceChangeListeners = new ArrayList<>();
    /**
     * An immutable enum set of six modes, WIG plus the five in the array; Sets.immutableEnumSet
     * takes a first element and then the rest, and the result rejects any change.
     */
    public final Set<BeautyMode> accessoryModes = Sets.immutableEnumSet(BeautyMode.WIG,
            new BeautyMode[]{BeautyMode.EYE_WEAR, BeautyMode.EARRINGS, BeautyMode.HAIR_BAND, BeautyMode.NECKLACE,
            BeautyMode.HAT});
    public final FaceChangeController faceChangeController = new FaceChangeController();
    /**
     * Created once with a null argument and shared through getLoadingCallbackOf.
     */
    public final LoadingCallback loadingCallback = new LoadingCallback(null);
    /**
     * Futures still running for this screen.
     */
    public final Collection<ListenableFuture<?>> pendingFutures = new CopyOnWriteArraySet<>();
    public final FaceDetectionSetup faceDetectionSetup = new FaceDetectionSetup();
    /**
     * A mutable EnumSet that starts empty; isModeActive answers membership against it.
     */
    public final Set<BeautyMode> activeModes = EnumSet.noneOf(BeautyMode.class);

    /**
     * Groups six CloseableHolder slots, one for each loader, in a final field so every caller of
     * getFaceDetectionSetupOf works on the same slots.
     */
    public static final class FaceDetectionSetup {
        public final CloseableHolder.Slot faceLoader = new CloseableHolder.Slot();
        public final CloseableHolder.Slot makeupLoader = new CloseableHolder.Slot();
        public final CloseableHolder.Slot skinLoader = new CloseableHolder.Slot();
        public final CloseableHolder.Slot hairLoader = new CloseableHolder.Slot();
        public final CloseableHolder.Slot eyeLoader = new CloseableHolder.Slot();
        public final CloseableHolder.Slot lipLoader = new CloseableHolder.Slot();
    }

    /**
     * Two callbacks for a panel being shown and hidden; nothing in this class implements or calls
     * it.
     */
    public interface VisibilityListener {

        void onPanelShown();

        void onPanelHidden();
    }

    /**
     * The enter and exit animations are set only when DeviceUtils reports animations enabled, so
     * on devices with animation disabled the fragment appears without a transition. The fragment
     * goes into animationRoomLayout under the tag "AnimatedEffectDialog", and the method always
     * returns true.
     */
    public boolean showAnimatedEffectDialog() {
        FragmentTransaction ft = getSupportFragmentManager().p();
        if (!DeviceUtils.isAnimationDisabled()) {
            ft.setCustomAnimations(R.anim.enter_from_bottom, R.anim.exit_to_bottom);
        }
        ft.s(R.id.animationRoomLayout, new AnimatedEffectFragment(), "AnimatedEffectDialog");
        ft.j();
        return true;
    }

    /**
     * instanceof is false for null and for any other panel type, so only an open LipstickPanel
     * gets the current CloudExportHelper export state; otherwise nothing happens.
     */
    public void refreshLipstickPanel() {
        EditingSessionPanel sessionPanel = getFeaturePanel();
        if (sessionPanel instanceof LipstickPanel) {
            ((LipstickPanel) sessionPanel).updateExportState(CloudExportHelper.getExportState());
        }
    }

    /**
     * Has an empty body, so calling it has no effect.
     */
    public void noopHook() {
    }

    /**
     * From here on, the static call* methods take the activity as their first argument and forward
     * unchanged to the instance method of the same name.
     */
    public static boolean callIsSaving(EditViewActivity activity) {
        return activity.isSaving();
    }

    public static void trackOneToOneIcon() {
        new YMKSavingPageEvent(YMKSavingPageEvent.Operation.ONE_TO_ONE_ICON).send();
    }

    public static boolean getBusyOf(EditViewActivity activity) {
        return activity.busy;
    }

    public static List getFaceChangeListenersOf(EditViewActivity activity) {
        return activity.faceChangeListeners;
    }

    public static FPSampleController getFpSampleControllerOf(EditViewActivity activity) {
        return activity.fpSampleController;
    }

    /**
     * The view argument is ignored, and a null runnable is skipped instead of throwing.
     */
    public static void runOnClick(Runnable runnable, View view) {
        if (runnable != null) {
            runnable.run();
        }
    }

    public static MakeupLooksBottomToolbar getMakeupLooksToolbarOf(EditViewActivity activity) {
        return activity.makeupLooksToolbar;
    }

    public static boolean callIsLooksMode(EditViewActivity activity) {
        return activity.isLooksMode();
    }

    /**
     * The throwable goes to the error log under a fixed banner-initialization message; nothing is
     * rethrown.
     */
    public static void logBannerError(Throwable e) throws Exception {
        Log.e("EditViewActivity", "initYCVBCrossPromotionBanner error", e);
    }

    public static void callShowTutorial(EditViewActivity activity) {
        activity.showTutorial();
    }

    public static void callShowOverlay(EditViewActivity activity, OverlayManager.Item item) {
        activity.showOverlay(item);
    }

    /**
     * The dialog argument is ignored; only the look's GUID is used, to select that look in
     * makeupLooksToolbar, which must already be set.
     */
    private void onLookDialogClosed(YMKPrimitiveData.Look look, DialogInterface dialog) {
        makeupLooksToolbar.selectLook(look.getGuid());
    }

    public static boolean setPanelLockedOf(EditViewActivity activity, boolean panelLocked) {
        activity.panelLocked = panelLocked;
        return panelLocked;
    }

    public static void callRefreshToolbar(EditViewActivity activity) {
        activity.refreshToolbar();
    }

    public static Runnable callCreatePendingAction(EditViewActivity activity) {
        return activity.createPendingAction();
    }

    public static void callHideLoading(EditViewActivity activity) {
        activity.hideLoading();
    }

    /**
     * Setting alpha to 0 hides the view without changing its visibility or layout, so it keeps its
     * space and can still receive touches; showView reverses this with alpha 1.
     */
    public static void hideView(View view) {
        view.setAlpha(0.0F);
    }

    public static boolean callIsFaceReady(EditViewActivity activity) {
        return activity.isFaceReady();
    }

    public static Collection getImageStateListenersOf(EditViewActivity activity) {
        return activity.imageStateListeners;
    }

    /**
     * Forwards to importImage with the same uri and path, passing through any exception it raises.
     */
    public static z_2 importImageSource(Uri uri, String path) throws Exception {
        return importImage(uri, path);
    }

    public static void showView(View view) {
        view.setAlpha(1.0F);
    }

    public static void callOnImageReady(EditViewActivity activity) {
        activity.onImageReady();
    }

    public static ArrayList getCompletionListenersOf(EditViewActivity activity) {
        return activity.completionListeners;
    }

    public static ListenableFuture callApplyMakeupState(EditViewActivity activity, MakeupState state) {
        return activity.applyMakeupState(state);
    }

    public static FaceSwitcherDialog setFaceSwitcherDialogOf(EditViewActivity activity, FaceSwitcherDialog dialog) {
        activity.faceSwitcherDialog = dialog;
        return dialog;
    }

    /**
     * The throwable is discarded; every decode failure shows the same decode-error dialog.
     */
    private void onDecodeFailed(Throwable e) throws Exception {
        showDecodeError();
    }

    /**
     * The clicked view is ignored; any click opens the cross-promotion through
     * YCVBCrossPromotionBannerHelper.
     */
    public static void onBannerClicked(View view) {
        YCVBCrossPromotionBannerHelper.openPromotion();
    }

    public static int getCenterPanelVisibilityOf(EditViewActivity activity) {
        return activity.centerPanelVisibility;
    }

    public static void callDismissDialogs(EditViewActivity activity) {
        activity.dismissDialogs();
    }

    public static int getTopPanelVisibilityOf(EditViewActivity activity) {
        return activity.topPanelVisibility;
    }

    public static ListenableFuture callPrepareEdit(EditViewActivity activity) {
        return activity.prepareEdit();
    }

    /**
     * The same Runnable fills both callback arguments, so whichever of the two PermissionHint
     * invokes, the same action follows. No additional permissions are asked for, since the second
     * list is empty.
     */
    private void requestStoragePermission(Runnable action) {
        permissionHint.request(this, PermissionHint.Type.PHOTO_PICKER, STORAGE_PERMISSIONS, Collections.emptyList(),
                action, action);
    }

    /**
     * Runs prepare on the shared VenusHelper instance; any exception it throws propagates to the
     * caller.
     */
    public static void prepareVenus() throws Exception {
        VenusHelper.getInstance().prepare();
    }

    /**
     * Gives the host a new blank View built from the supplied context.
     */
    public static void attachEmptyView(ViewHost host, Context context) {
        host.setView(new View(context));
    }

    public static int getRightPanelVisibilityOf(EditViewActivity activity) {
        return activity.rightPanelVisibility;
    }

    public static View getContentViewOf(EditViewActivity activity) {
        return activity.contentView;
    }

    /**
     * Passes the result straight to updateHairMask, including a null Boolean if one is delivered.
     */
    private void onHairMaskResult(Boolean success) throws Exception {
        updateHairMask(success);
    }

    public static int getLeftPanelVisibilityOf(EditViewActivity activity) {
        return activity.leftPanelVisibility;
    }

    public static View setContentViewOf(EditViewActivity activity, View view) {
        activity.contentView = view;
        return view;
    }

    /**
     * Copies the pan-zoom view's current viewer info into backgroundMaskView, so the mask follows
     * the same pan and zoom as the image.
     */
    private void updateBackgroundMaskViewer() throws Exception {
        backgroundMaskView.setViewerInfo(getPanZoomView().getViewerInfo());
    }

    public static MakeupMenuBottomToolbar getMakeupMenuToolbarOf(EditViewActivity activity) {
        return activity.makeupMenuToolbar;
    }

    public static FaceChangeController getFaceChangeControllerOf(EditViewActivity activity) {
        return activity.faceChangeController;
    }

    public static void logError(Throwable e) throws Exception {
        Log.e("EditViewActivity", "", e);
    }

    /**
     * Does the same copy for concealerView so its overlay stays aligned with the zoomed image.
     */
    private void updateConcealerViewer() throws Exception {
        concealerView.setViewerInfo(getPanZoomView().getViewerInfo());
    }

    public static int getBottomPanelVisibilityOf(EditViewActivity activity) {
        return activity.bottomPanelVisibility;
    }

    public static StateTracker getStateTrackerOf(EditViewActivity activity) {
        return activity.stateTracker;
    }

    public static PanelHolder getPanelHolderOf(EditViewActivity activity) {
        return activity.panelHolder;
    }

    public static ListenableFuture callCreateCompareBitmap() {
        return createCompareBitmap();
    }

    public static void callUpdateCompareView(EditViewActivity activity, boolean first, boolean second) {
        activity.updateCompareView(first, second);
    }

    public static void callUpdateUndoRedo(EditViewActivity activity) {
        activity.updateUndoRedo();
    }

    /**
     * Calls initialize with null, the path taken when there is no saved state to restore.
     */
    private void initializeWithoutState() {
        initialize(null);
    }

    public static void callClearCache() {
        clearCache();
    }

    public static LoadingCallback getLoadingCallbackOf(EditViewActivity activity) {
        return activity.loadingCallback;
    }

    /**
     * Returns true when exactly one of the two values is zero.
     */
    public static boolean isExactlyOneZero(int first, int second) {
        return (first == 0) != (second == 0);
    }

    public static void callResetEffects(EditViewActivity activity) {
        activity.resetEffects();
    }

    public static void callTrackEvent(EditViewActivity activity, String first, String second) {
        activity.trackEvent(first, second);
    }

    /**
     * Clears the global LoadingState flag; it does not touch this activity's own loading views.
     */
    public static void finishLoading() throws Exception {
        LoadingState.setLoading(false);
    }

    public static boolean setAutoApplyOf(EditViewActivity activity, boolean autoApply) {
        activity.autoApply = autoApply;
        return autoApply;
    }

    public static boolean getLayoutReadyOf(EditViewActivity activity) {
        return activity.layoutReady;
    }

    /**
     * Logs the failure as a native-library load error at error level.
     */
    public static void logLibraryLoadError(Throwable e) throws Exception {
        Log.e("EditViewActivity", "so load error!", e);
    }

    public static void callOnImageStateChanged(EditViewActivity activity, ImageStateInfo info, boolean flag) {
        activity.onImageStateChanged(info, flag);
    }

    public static void callRestoreState(EditViewActivity activity) {
        activity.restoreState();
    }

    public static boolean getHasPendingSaveOf(EditViewActivity activity) {
        return activity.hasPendingSave;
    }

    public static Collection getPendingFuturesOf(EditViewActivity activity) {
        return activity.pendingFutures;
    }

    private void openEffectPage(String path) throws Exception {
        EffectLauncher.open(this);
    }

    public static void logHairDyeMaskSuccess(Boolean success) throws Exception {
        Log.d("EditViewActivity", "onDownloadComplete deepDetectHairDyeMask success: " + success);
    }

    public static void callOnAdControllerReady(EditViewActivity activity, AdController controller) {
        activity.onAdControllerReady(controller);
    }

    public static boolean setHasPendingSaveOf(EditViewActivity activity, boolean hasPendingSave) {
        activity.hasPendingSave = hasPendingSave;
        return hasPendingSave;
    }

    public static ConcealerView getConcealerViewOf(EditViewActivity activity) {
        return activity.concealerView;
    }

    public static void logHairDyeMaskFailure(Throwable e) throws Exception {
        Log.e("EditViewActivity", "onDownloadComplete deepDetectHairDyeMask failed", e);
    }

    public static FaceDetectionSetup getFaceDetectionSetupOf(EditViewActivity activity) {
        return activity.faceDetectionSetup;
    }

    public static BackgroundMaskView getBackgroundMaskViewOf(EditViewActivity activity) {
        return activity.backgroundMaskView;
    }

    /**
     * The download result is ignored and the given path comes back unchanged; keepDownloadPath
     * below does exactly the same.
     */
    public static String keepPath(String path, DownloadTask.Result result) throws Exception {
        return path;
    }

    /**
     * Hands the intent to handleIntent without inspecting it.
     */
    private void onIntentResult(Intent intent) {
        handleIntent(intent);
    }

    public static boolean getStateRestoredOf(EditViewActivity activity) {
        return activity.stateRestored;
    }

    public static void callShowDecodeError(EditViewActivity activity) {
        activity.showDecodeError();
    }

    public static boolean getFirstLaunchOf(EditViewActivity activity) {
        return activity.firstLaunch;
    }

    public static boolean setFirstLaunchOf(EditViewActivity activity, boolean firstLaunch) {
        activity.firstLaunch = firstLaunch;
        return firstLaunch;
    }

    public static void logCompareBitmapError(Throwable e) throws Exception {
        Log.w("EditViewActivity", "create compare bitmap failed", e);
    }

    public static cu.f_2 callGetResultConsumer(EditViewActivity activity) {
        return activity.getResultConsumer();
    }

    public static void callSetResultConsumer(EditViewActivity activity, cu.f_2 consumer) {
        activity.setResultConsumer(consumer);
    }

    /**
     * CallingThread.ANY is passed to RxBridge.fromFuture, so no delivery thread is fixed here for
     * the future's result.
     */
    public static z_2 toSource(ListenableFuture future) throws Exception {
        return RxBridge.fromFuture(future, CallingThread.ANY);
    }

    public static void logCompareBitmapFailure(Throwable e) throws Exception {
        Log.w("EditViewActivity", "create compare bitmap failed", e);
    }

    public static void callClearSelection(EditViewActivity activity) {
        activity.clearSelection();
    }

    public static Runnable getPendingActionOf(EditViewActivity activity) {
        return activity.pendingAction;
    }

    public static void callUpdateLayout(EditViewActivity activity) {
        activity.updateLayout();
    }

    public static String keepDownloadPath(String path, DownloadTask.Result result) throws Exception {
        return path;
    }

    public static PromoteNoticeDialog getPromoteNoticeDialogOf(EditViewActivity activity) {
        return activity.promoteNoticeDialog;
    }

    public static void callShowError(EditViewActivity activity, Throwable e) {
        activity.showError(e);
    }

    public static PromoteNoticeDialog setPromoteNoticeDialogOf(EditViewActivity activity, PromoteNoticeDialog dialog) {
        activity.promoteNoticeDialog = dialog;
        return dialog;
    }

    /**
     * Writes the static field, so the change applies to every instance, including ones created
     * later.
     */
    public static void setForceReload(boolean forceReload) {
        EditViewActivity.forceReload = forceReload;
    }

    public static vu.c_2 setEventStreamOf(EditViewActivity activity, vu.c_2 stream) {
        activity.eventStream = stream;
        return stream;
    }

    public static void setManualAdjust(boolean adjust) {
        manualAdjust = adjust;
    }

    public static boolean getInitializedOf(EditViewActivity activity) {
        return activity.initialized;
    }

    public static TopToolBar getTopToolbarOf(EditViewActivity activity) {
        return activity.topToolbar;
    }

    public static boolean setDeepLinkPendingOf(EditViewActivity activity, boolean deepLinkPending) {
        activity.deepLinkPending = deepLinkPending;
        return deepLinkPending;
    }

    public static void callShowLoading(EditViewActivity activity) {
        activity.showLoading();
    }

    public static void logPromoteQueryError(Throwable e) throws Exception {
        Log.e("EditViewActivity", "queryPromoteContent, error!", e);
    }

    public static void callClearStaticState() {
        clearStaticState();
    }

    /**
     * Completes the given future once the other one finishes, as long as this activity is alive.
     */
    private void completeWhenDone(SettableFuture result, ListenableFuture future) throws Exception {
        Futures2.addCallback(future, ActivityUtils.bind(ActivityUtils.guard(this), new AsyncCallback<Object>() {
            @Override
            public void onComplete() {
                result.set(null);
            }
        }));
    }

    /**
     * Delegates to IAPUtils.validatePremium, letting any exception it throws reach the caller.
     */
    public static void validatePremium(MakeupState state) throws Exception {
        IAPUtils.validatePremium(state);
    }

    public static ToolbarController getToolbarControllerOf(EditViewActivity activity) {
        return activity.toolbarController;
    }

    /**
     * Runs the beautifier with true as the second argument and wraps the returned future as a
     * source with CallingThread.ANY.
     */
    private z_2 runBeautifierSource(MakeupState state) throws Exception {
        return RxBridge.fromFuture(runBeautifier(state, true), CallingThread.ANY);
    }

    public static void callRefreshUi(EditViewActivity activity) {
        activity.refreshUi();
    }

    public static void logResetPremiumError(Throwable e) throws Exception {
        Log.e("EditViewActivity", "Reset premium effect error!", e);
    }

    public static void callHandleAction(EditViewActivity activity, String action) {
        activity.handleAction(action);
    }

    /**
     * Saves the state through the edit center of the shared MakeupStateManager.
     */
    public static void saveMakeupState(MakeupState state) {
        MakeupStateManager.getInstance().getEditCenter().save(state);
    }

    public static void callUpdateFeatureButtons(EditViewActivity activity) {
        activity.updateFeatureButtons();
    }

    /**
     * Asks the shared ViewEngine for the buffer at scale 1.0 with a null third argument.
     */
    public static ImageBufferWrapper loadImageBuffer(long imageId) throws Exception {
        return ViewEngine.getInstance().getImageBuffer(imageId, 1.0, null);
    }

    public static EditSession getEditSessionOf(EditViewActivity activity) {
        return activity.editSession;
    }

    /**
     * Builds a new File under the temp folder each call; the File constructor creates nothing on
     * disk, so the folder may not exist yet.
     */
    @NonNull
    public static File getCacheFolder() {
        return new File(TempFolderHelper.getTempFolder(), "EditViewCache");
    }

    /**
     * Forwards to IAPUtils.getPremiumStatus without caching the answer.
     */
    public static IAPUtils.PremiumStatus getPremiumStatus(MakeupState state) throws Exception {
        return IAPUtils.getPremiumStatus(state);
    }

    public static BaseFragmentActivity.LifecycleHandler getLifecycleHandlerOf(EditViewActivity activity) {
        return activity.lifecycleHandler;
    }

    public static void callSetCompareEnabled(EditViewActivity activity, boolean enabled) {
        activity.setCompareEnabled(enabled);
    }

    public static void logSubscriptionQuerySuccess() throws Exception {
        Log.d("EditViewActivity", "iapUtils.getSubscriptionInfoAndQueryPurchaseHistoryAsync success.");
    }

    public static void logPremiumResetError(Throwable e) throws Exception {
        Log.e("EditViewActivity", "reset premium effect error!", e);
    }

    public static Set getAccessoryModesOf(EditViewActivity activity) {
        return activity.accessoryModes;
    }

    public static void logSubscriptionQueryFailure(Throwable e) throws Exception {
        Log.e("EditViewActivity", "iapUtils.getSubscriptionInfoAndQueryPurchaseHistoryAsync failed", e);
    }

    public static int getActiveFaceIndexOf(EditViewActivity activity) {
        return activity.activeFaceIndex;
    }

    private void openColorPicker(View view) {
        ColorPickerUnit.show(this);
    }

    public static int setActiveFaceIndexOf(EditViewActivity activity, int index) {
        activity.activeFaceIndex = index;
        return index;
    }

    /**
     * Whether the state may be used: free, already owned, or covered by a subscription.
     */
    private Boolean canUseState(MakeupState state) throws Exception {
        return isFreeState(state) || !isTryItState(state) && IAPUtils.getPremiumStatus(state).isOwned || isSubscribed();
    }

    public boolean isEditingStarted() {
        return editingStarted;
    }

    /**
     * Removing a future that is not in the set changes nothing.
     */
    public void removePendingFuture(ListenableFuture<?> future) {
        pendingFutures.remove(future);
    }

    public boolean isResultSaved() {
        return resultSaved;
    }

    /**
     * INVISIBLE, not GONE, so hiding the preview keeps its place in the layout.
     */
    public final void setPreviewImageVisible(boolean visible) {
        previewImage.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public boolean isImageLoaded() {
        return imageLoaded;
    }

    public final void showDecodeError() {
        showErrorDialog(R.string.Message_Dialog_Decode_File_Failed);
    }

    /**
     * Always passes true as the second argument to applyState.
     */
    public xt.a_2 applyStateAsync(MakeupState state) {
        return applyState(state, true);
    }

    public boolean isModeActive(BeautyMode mode) {
        return activeModes.contains(mode);
    }

    /**
     * The field is read once into a local, so the null check and the visibility test use the same
     * view. INVISIBLE and GONE both count as not visible.
     */
    public boolean isBarrierVisible() {
        View view = barrierView;
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * A missing "imageURL" extra comes back as null, and TextUtils.isEmpty treats null and ""
     * alike, so both give false.
     */
    public final boolean hasImageUrl() {
        return !TextUtils.isEmpty(getIntent().getStringExtra("imageURL"));
    }
}
