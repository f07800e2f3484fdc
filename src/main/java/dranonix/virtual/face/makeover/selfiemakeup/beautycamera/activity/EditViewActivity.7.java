/*
 * Hosts the photo makeup editor: it loads the source photo, finds faces, applies looks, records
 * fine-tune history and manages the visibility of the editing controls. A photo loaded by
 * loadBackgroundImage is stored in the view engine under a fixed session, and scanFace is then
 * called. scanFace picks one of four face-detection paths depending on the photo source and camera
 * mode. makeGlobalStateInfo and saveLocalHistory both read the current session id, face lists and
 * region utils from shared singletons and turn them into an ImageStateInfo. Most public fields are
 * plain shared state that other code reads and writes directly.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;
import androidx.annotation.UiThread;

import com.bumptech.glide.load.DecodeFormat;
import com.torletro.youcammakeup.jniproxy.UIFaceBrow;
import com.torletro.youcammakeup.kernelctrl.BeautifierTaskInfo;
import com.torletro.youcammakeup.kernelctrl.Stylist;
import com.torletro.youcammakeup.kernelctrl.VenusHelper;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.YCVBCrossPromotionBannerHelper;
import com.torletro.youcammakeup.kernelctrl.panzoomviewer.GLImageView;
import com.torletro.youcammakeup.kernelctrl.panzoomviewer.ImageLoader;
import com.torletro.youcammakeup.kernelctrl.status.ImageStateInfo;
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;
import com.torletro.youcammakeup.kernelctrl.viewengine.ImageBufferWrapper;
import com.torletro.youcammakeup.kernelctrl.viewengine.ViewEngine;
import com.google.common.collect.Sets;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.pf.common.utility.Log;
import com.pf.ymk.model.BeautyMode;

import editing.EditHost;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKSavingPageEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKShareLooksEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationModeUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.face.FaceDataUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.PermissionHint;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.FineTuneToolBar;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.MakeupLooksBottomToolbar;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.TopToolBar;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.WatermarkToolbar;

import guard.CollectionChecks;
import imagetarget.SizedTarget;
import imaging.ImageSizes;
import imaging.SamplePhoto;
import loading.LoadingIndicator;
import looks.LookApplier;
import looks.SamplePhotos;
import makeupstate.MakeupStates;
import panel.MakeupPanel;
import region.RegionUtils;
import savetask.SaveCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadPoolExecutor;

import w.TintableImageView;
import w.dialogs.BusyIndicatorDialog;

/**
 * Editor screen that listens to status-manager face, image, session, state and change events. It
 * is also the edit host. Every method here expects to run on the main thread.
 */
@UiThread
public class EditViewActivity extends BaseFragmentActivity implements StatusManager.FaceListener, StatusManager.ImageListener,
        StatusManager.SessionListener, StatusManager.StateListener, StatusManager.ChangeListener,
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.ActivityCallbacks.Listener, EditHost {
    /**
     * Static, so it is shared by all instances. When true, scanFace takes the existing-faces path
     * even when the camera conditions do not hold.
     */
    public static boolean isManualAdjust;
    /**
     * Generated once per process when the class loads. It is passed with the fixed session id when
     * loadBackgroundImage makes its buffer current.
     */
    public static final UUID sessionId = UUID.randomUUID();
    /**
     * Notified only by setViewerHidden, and only when its notifyListener argument is true.
     */
    public VisibilityListener viewerVisibilityListener;
    public boolean deepLinkPending;
    public boolean bottomBarHidden;
    public boolean applyMakeupFlag;
    public boolean applyMakeupOnLaunch;
    /**
     * Never assigned here, but hideEditControls calls put on it, so it must be non-null before
     * that method runs. It maps each view to the visibility it had before being hidden.
     */
    public Map<View, Integer> savedViewVisibility;
    /**
     * Snapshot of the status manager's beauty mode, taken each time hideEditControls runs.
     */
    public BeautyMode beautyMode;
    public MakeupLooksBottomToolbar makeupLooksToolbar;
    public canvas.EditCanvas editCanvas;
    public PanelController panelController;
    public boolean watermarkShown;
    public WatermarkToolbar watermarkToolbar;
    public boolean waitingForResult;
    public ThreadPoolExecutor executor;
    public TopToolBar topToolbar;
    public TintableImageView beautyImageView;
    public View contentView;
    public View actionView;
    public View redoButton;
    public View overlayView;
    public ImageView beforeImageView;
    public ImageView previewImage;
    public ImageView afterImageView;
    public boolean isActive;
    public boolean isRestoring;
    public boolean compareMode;
    public boolean colorPickerShown;
    public boolean busy = false;
    /**
     * Holds weak references, so a listed dialog does not keep itself alive through this activity.
     */
    public final Collection<WeakReference<Dialog>> openDialogs = new ArrayList<>();
    /**
     * 4 equals View.INVISIBLE, so the toolbar and compare controls start out hidden but still take
     * up layout space.
     */
    public int toolbarVisibility = 4;
    public int compareVisibility = 4;
    /**
     * 8 equals View.GONE, so the panel starts out taking no layout space.
     */
    public int panelVisibility = 8;
    public final Map<BeautyMode, Boolean> beautyModeEnabled = new EnumMap<>(BeautyMode.class);
    public PermissionHint permissionHint = new PermissionHint();
    /**
     * Holds six accessory modes: WIG is passed as the first element and the array supplies the
     * rest. onModeSelected closes the edit canvas when one of these modes is chosen.
     */
    public final Set<BeautyMode> faceAccessoryModes = Sets.immutableEnumSet(BeautyMode.WIG,
            new BeautyMode[]{BeautyMode.EYE_WEAR, BeautyMode.EARRINGS, BeautyMode.HAIR_BAND, BeautyMode.NECKLACE,
            BeautyMode.HAT});
    /**
     * Its faceLoader keeps the busy handle that scanFace creates. Because of the isSet check
     * there, only one busy indicator is made per setup.
     */
    public final FaceDetectionSetup faceDetectionSetup = new FaceDetectionSetup();

    /**
     * Callback for viewer visibility changes, fired from setViewerHidden.
     */
    public interface VisibilityListener {
        void onViewerHidden();

        void onViewerShown();
    }

    /**
     * Builds the global or fine-tune state on the caller's builder. Geometry, brows, mask and
     * label come from the stored state, while the face lists are fresh from FaceDataUnit. Returns
     * null when there is no viewer, or when the current face index does not fit the face lists.
     */
    @Nullable
    public final ImageStateInfo makeGlobalStateInfo(boolean useFineTune, ImageStateInfo.Builder builder) {
        GLImageView panZoomViewer = getPanZoomViewer();
        if (panZoomViewer == null) {
            Log.warn("EditViewActivity", "Can't make global state info. PanZoomViewer is null.");
            return null;
        }

        // current state
        long curSessionId = StatusManager.getInstance().getCurrentSessionId();
        ImageStateInfo curState;
        // useFineTune picks both the stored state read here and the FaceDataUnit session type used
        // below, so the two always agree.
        if (useFineTune) {
            curState = StatusManager.getInstance().getFineTuneState(curSessionId);
        } else {
            curState = StatusManager.getInstance().getGlobalState(curSessionId);
        }

        List<facedata.FaceInfo> newUiFacesAdjust = FaceDataUnit.getAdjustedFaces(useFineTune ? FaceDataUnit.SessionType.FINE_TUNE : FaceDataUnit.SessionType.GLOBAL);
        // Any Throwable is caught, including an index out of range. For example, with one adjusted
        // face and current face index 1, get throws, the sizes are reported and null is returned.
        try {
            // pre-check to avoid a crash
            FaceDataUnit.checkAdjusted(newUiFacesAdjust.get(FaceDataUnit.getCurrentFaceIndex()));
        } catch (Throwable e) {
            Log.report("EditView", "makeGlobalStateInfo", new IllegalStateException("makeGlobalStateInfo 1 uiFaceList.size:" + newUiFacesAdjust.size() + ", faceIndex:" + FaceDataUnit.getCurrentFaceIndex() + ", useFineTune:" + useFineTune));
            return null;
        }

        List<facedata.FaceInfo> newUiFacesOrigin = FaceDataUnit.getOriginalFaces(useFineTune ? FaceDataUnit.SessionType.FINE_TUNE : FaceDataUnit.SessionType.GLOBAL);
        // Both the adjusted and the original face at the current index are normalized and then
        // marked adjusted. A throw in any of the four calls returns null, and calls that already
        // ran stay applied.
        try {
            FaceDataUnit.normalize(newUiFacesAdjust.get(FaceDataUnit.getCurrentFaceIndex()));
            FaceDataUnit.normalize(newUiFacesOrigin.get(FaceDataUnit.getCurrentFaceIndex()));
            FaceDataUnit.markAdjusted(newUiFacesAdjust.get(FaceDataUnit.getCurrentFaceIndex()));
            FaceDataUnit.markAdjusted(newUiFacesOrigin.get(FaceDataUnit.getCurrentFaceIndex()));
        } catch (Throwable e) {
            Log.report("EditView", "makeGlobalStateInfo", new IllegalStateException("makeGlobalStateInfo uiFaceList.size:" + newUiFacesAdjust.size() + ", faceIndex:" + FaceDataUnit.getCurrentFaceIndex() + ", useFineTune:" + useFineTune));
            return null;
        }

        RegionUtils newRegionUtils = Stylist.getInstance().getRegionUtils();
        // With no stored state for the session, a fallback is built from the viewer's width,
        // height and rotation. Its brows come from the current adjusted face, its mask is null and
        // its label is empty.
        if (curState == null) {
            int faceIdx = FaceDataUnit.getCurrentFaceIndex();
            curState = ImageStateInfo.builder()
                    .sessionId(curSessionId)
                    .width(panZoomViewer.getInfo().width)
                    .height(panZoomViewer.getInfo().height)
                    .rotation(panZoomViewer.getInfo().rotation)
                    .adjustedFaces(newUiFacesAdjust)
                    .originalFaces(newUiFacesOrigin)
                    .leftBrow(newUiFacesAdjust.get(faceIdx).getFeatures().getLeftBrow())
                    .rightBrow(newUiFacesAdjust.get(faceIdx).getFeatures().getRightBrow())
                    .faceIndex(faceIdx)
                    .extraMask(null)
                    .regionUtils(newRegionUtils)
                    .label("")
                    .build();
        }

        // uses the latest region utils, bound to the current makeup state
        newRegionUtils = Stylist.getInstance().getRegionUtils();
        // The region utils are bound to the live makeup state before building, and the face
        // settings are derived from that same state, so both describe the same makeup.
        com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState makeupState = StatusManager.getInstance().getMakeupState();
        newRegionUtils.setMakeupState(makeupState);
        return builder
                .sessionId(curSessionId)
                .width(curState.width)
                .height(curState.height)
                .rotation(curState.rotation)
                .adjustedFaces(newUiFacesAdjust)
                .originalFaces(newUiFacesOrigin)
                .leftBrow(curState.getLeftBrow())
                .rightBrow(curState.getRightBrow())
                .faceIndex(curState.faceIndex)
                .extraMask(curState.getExtraMask())
                .regionUtils(newRegionUtils)
                .label(curState.getLabel())
                .faceSettings(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.face.FaceSettings.of(makeupState))
                .build();
    }

    /**
     * Saves a fine-tune history entry. The returned future fails at once if there is no viewer, no
     * stored fine-tune state or no full-scale buffer. Otherwise it settles after the image is
     * reloaded and saved.
     */
    public ListenableFuture<Void> saveLocalHistory(FineTuneToolBar.FineTuneTabType tabType, BeautifierTaskInfo info) {
        if (getPanZoomViewer() == null) {
            Log.warn("EditViewActivity", "Can't save local history. PanZoomViewer is null.");
            return Futures.immediateFailedFuture(new RuntimeException("PanZoomViewer == null"));
        }

        long curSessionId = StatusManager.getInstance().getCurrentSessionId();
        ImageStateInfo curState = StatusManager.getInstance().getFineTuneState(curSessionId);
        if (curState == null) {
            Log.warn("EditViewActivity", "#saveLocalHistory, curState is null");
            return Futures.immediateFailedFuture(new RuntimeException("curState == null"));
        }
        // Create Local UIFace Info
        final int faceIdx = FaceDataUnit.getCurrentFaceIndex();
        // Unlike makeGlobalStateInfo, nothing here catches exceptions. A bad face index throws to
        // the caller instead of producing a failed future.
        List<facedata.FaceInfo> newUiFacesAdjust = FaceDataUnit.getAdjustedFaces(FaceDataUnit.SessionType.FINE_TUNE);
        FaceDataUnit.checkAdjusted(newUiFacesAdjust.get(faceIdx));
        List<facedata.FaceInfo> newUiFacesOrigin = FaceDataUnit.getOriginalFaces(FaceDataUnit.SessionType.FINE_TUNE);
        FaceDataUnit.checkOriginal(newUiFacesOrigin.get(faceIdx));
        FaceDataUnit.normalize(newUiFacesAdjust.get(faceIdx));
        FaceDataUnit.normalize(newUiFacesOrigin.get(faceIdx));
        FaceDataUnit.markAdjusted(newUiFacesAdjust.get(faceIdx));
        FaceDataUnit.markAdjusted(newUiFacesOrigin.get(faceIdx));

        // Scale 1.0 requests the full-size buffer, whose width and height size the saved state.
        // This lookup runs after the faces are normalized, so a missing buffer still leaves them
        // normalized and marked.
        ImageBufferWrapper resultBuffer = ViewEngine.getInstance().getBuffer(curSessionId, 1.0, null);
        RegionUtils newRegionUtils = Stylist.getInstance().getRegionUtils();

        UIFaceBrow leftBrow = curState.getLeftBrow();
        UIFaceBrow rightBrow = curState.getRightBrow();
        if (resultBuffer == null) {
            Log.warn("EditViewActivity", "Can't save local history. resultBuffer is null.");
            return Futures.immediateFailedFuture(new RuntimeException("resultBuffer == null"));
        }

        // Copies rotation, face index, brows, mask and label from the stored fine-tune state. Its
        // face settings come from the region utils' own makeup state.
        ImageStateInfo saveState = ImageStateInfo.builder()
                .sessionId(curSessionId)
                .width(resultBuffer.getWidth())
                .height(resultBuffer.getHeight())
                .rotation(curState.rotation)
                .adjustedFaces(newUiFacesAdjust)
                .originalFaces(newUiFacesOrigin)
                .leftBrow(leftBrow)
                .rightBrow(rightBrow)
                .faceIndex(curState.faceIndex)
                .extraMask(curState.getExtraMask())
                .regionUtils(newRegionUtils)
                .label(curState.getLabel())
                .faceSettings(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.face.FaceSettings.of(newRegionUtils.getMakeupState()))
                .build();

        // Settles the returned future once the save is over, whatever its outcome.
        final class CompletionFuture implements SaveCallback {
            /**
             * Created once per call and returned to the caller, so every path below settles this
             * same future.
             */
            public final SettableFuture<Void> futureObj = SettableFuture.create();

            public static SettableFuture futureOf(CompletionFuture completionFuture) {
                return completionFuture.futureObj;
            }

            @Override
            public void onComplete() {
                // Completion, cancel and failure all set the future to null. The caller therefore
                // sees success in all three cases, and only a failed image load below settles it
                // exceptionally.
                futureOf(this).set(null);
            }

            @Override
            public void cancel() {
                futureOf(this).set(null);
            }

            @Override
            public void onFailed() {
                futureOf(this).set(null);
            }
        }
        final CompletionFuture c = new CompletionFuture();

        // The order is: reload the image for saveState's edit state, then hand the reloaded buffer
        // to saveFineTuneState with c as its callback, which settles the returned future.
        futures.FutureCallbacks.add(loadImageBuffer(saveState.getEditInfo().getState(), false), new futures.AsyncCallback<ImageBufferWrapper>() {
            @Override
            public void onSuccess(ImageBufferWrapper resultBuffer) {
                StatusManager.getInstance().saveFineTuneState(saveState, resultBuffer, tabType, c);
            }

            @Override
            public void onFailure(Throwable t) {
                // A load failure never reaches saveFineTuneState. Its cause is passed straight to
                // the returned future.
                CompletionFuture.futureOf(c).setException(t);
            }
        });
        return CompletionFuture.futureOf(c);
    }

    /**
     * Sends the manual-detection analytics event at once, then posts the dialog work to the
     * calling thread's looper. The posted work is wrapped in the lifecycle guard. If no full-size
     * image exists by then, the status manager is reset and neither listener is ever called.
     */
    public final void showManualAdjust(
            final int newFaceIndex,
            @Nullable final DialogInterface.OnCancelListener onCancelListener,
            @NonNull final dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.dialogs.ManualAdjustDialog.ManualAdjustListener adjustListener) {
        YMKSavingPageEvent.setFaceDetectionClick(YMKSavingPageEvent.FaceDetectionClick.MANUAL);
        new YMKSavingPageEvent(YMKSavingPageEvent.Operation.DETECT).send();

        new Handler().post(guard.LifecycleGuard.wrapRunnable(guard.LifecycleGuard.of(this), new Runnable() {
            @Override
            public void run() {
                Log.debug("EditViewActivity_#141656", "showManualAdjust::run");
                dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.dialogs.ManualAdjustDialog dialog = new dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.dialogs.ManualAdjustDialog(EditViewActivity.this);
                dialog.setOnCancelListener(onCancelListener);
                dialog.setAdjustListener(adjustListener);
                long curSessionId = StatusManager.getInstance().getCurrentSessionId();
                ImageBufferWrapper in = ViewEngine.getInstance().getBuffer(curSessionId, 1.0, null);
                // Both a missing buffer and a buffer without an image abort the dialog. The dialog
                // was already built and given its listeners, but it is never shown.
                if (in == null || in.getImage() == null) {
                    Log.error("EditViewActivity", "ShowManualAdjust", new Throwable("get ViewEngine Buffer null"));
                    StatusManager.getInstance().reset();
                    return;
                }
                // The face index and bitmap must be set before show so the dialog opens on the
                // correct face.
                dialog.setFaceIndex(newFaceIndex);
                dialog.setImage(in.getBitmap());

                dialog.show();
                Log.debug("EditViewActivity_#141656", "showManualAdjust::ManualAdjustDialog#show");
            }
        }));
    }

    /**
     * Hides the editing overlays and records each view's prior visibility for the compare panel,
     * overlay, action view and before-image view. The top toolbar and makeup panel are hidden
     * without being recorded, so their prior state is not kept in the map.
     */
    public final void hideEditControls() {
        View comparePanel = findViewById(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.EditViewComparePanel);
        if (comparePanel != null) {
            savedViewVisibility.put(comparePanel, comparePanel.getVisibility());
            comparePanel.setVisibility(View.INVISIBLE);
        }
        View overlay = overlayView;
        if (overlay != null) {
            savedViewVisibility.put(overlay, overlay.getVisibility());
            overlayView.setVisibility(View.INVISIBLE);
        }
        View action = actionView;
        if (action != null) {
            savedViewVisibility.put(action, action.getVisibility());
            // The action and before views are hidden through their setters rather than directly,
            // while their current visibility is still recorded from the view itself.
            setActionViewVisibility(View.INVISIBLE);
        }
        View before = beforeImageView;
        if (before != null) {
            savedViewVisibility.put(before, before.getVisibility());
            setBeforeButtonVisible(false);
        }
        TopToolBar toolbar = topToolbar;
        if (toolbar != null) {
            toolbar.setBarVisibility(View.INVISIBLE);
        }
        if (isMakeupPanelShown()) {
            hideMakeupPanel();
        }
        beautyMode = StatusManager.getInstance().getBeautyMode();
        YCVBCrossPromotionBannerHelper.hide();
    }

    /**
     * Builds viewer load options that always have a viewer task role and cannot be cancelled. When
     * skipState is true, the edit state is left unset and the colour picker is not touched.
     */
    public final ImageLoader.Options buildImageLoadOptions(com.torletro.youcammakeup.kernelctrl.dataeditcenter.ImageEditState ies, boolean skipState, boolean needHdBuffer) {
        ImageLoader.Options options = new ImageLoader.Options();
        options.needHdBuffer = needHdBuffer;
        options.taskConfig = new ViewEngine.TaskConfig(ViewEngine.TaskRole.ROLE_SV_VIEWER);
        options.taskConfig.cancelable = Boolean.FALSE;
        // Applying an edit state also closes the colour picker, so a reload that carries state
        // always starts with the picker hidden.
        if (!skipState) {
            options.setEditState(ies);
            setColorPickerShown(false);
        }
        return options;
    }

    /**
     * Chooses how faces are found. Sample photos use asynchronous sample detection. User photos
     * with existing camera faces, a forced scan or manual adjust reuse those faces. Live or
     * portrait camera sources have their own handler. Everything else runs full detection. Every
     * path ends in finishScan, onNoFaceFound or an after-scan runnable, or in an error log.
     */
    @RequiresPermission
    public void scanFace() {
        Log.trace("EditViewActivity", "EditViewActivity scanFace", new Throwable());
        // Returns without doing anything once the activity's lifecycle has ended, so no UI is
        // built for a dead screen.
        if (!guard.LifecycleGuard.of(this).isAlive()) {
            return;
        }
        StatusManager manager = StatusManager.getInstance();
        SamplePhoto mediaItem = findSamplePhoto(manager.getCurrentSessionId());
        // The busy indicator is shown with zero delay and stored, so repeated scans reuse the
        // first one instead of stacking indicators.
        if (!faceDetectionSetup.faceLoader.isSet()) {
            loading.LoadingHandle dismissableUI = showBusyIndicator(0L, BusyIndicatorDialog.Text.LOOKS.stringResId);
            faceDetectionSetup.faceLoader.set(dismissableUI);
            if (hasImageSession() || isMakeupSelected()) {
                attachEmptyView((LoadingIndicator) dismissableUI, this);
            }
        }

        // Compare mode is left before scanning so the scan works on the edited view.
        if (this.compareMode) {
            exitCompareMode();
        }

        // Analytics default to a user photo. The sample branch overwrites both the photo type and
        // the id.
        YMKShareLooksEvent.Face_Photo photo = YMKShareLooksEvent.Face_Photo.User_Photo;
        YMKShareLooksEvent.setFacePhoto(photo);
        YMKShareLooksEvent.setPhotoId(photo.getId());

        // The comparison is by identity against the USER_PHOTO constant, so any other result
        // counts as a built-in sample.
        if (mediaItem != SamplePhoto.USER_PHOTO) {  // built-in sample photo
            YMKShareLooksEvent.setFacePhoto(YMKShareLooksEvent.Face_Photo.Built_In_Photo);
            YMKShareLooksEvent.setPhotoId(SamplePhotos.idOf(mediaItem));
            // The disposable is tied to the activity. Results and errors are delivered on the main
            // thread.
            addDisposable(VenusHelper.getInstance().detectSampleFaces(mediaItem, makeupsession.MakeupStateManager.INSTANCE.getDetectOptions())
                    .deliverOn(schedulers.MainSchedulers.mainThread())
                    .consume(
                            face -> onSampleFaceDetected(face),
                            error -> onSampleDetectFailed(error)));
        } else {
            // && binds tighter than ||. For example, camera mode with a live source makes the
            // first group false, but the path is still taken if shouldScanCameraPhoto or
            // isManualAdjust is true.
            if ((makeupsession.MakeupStateManager.INSTANCE.isCameraMode() && !isLiveSource() && !isPortraitSource()) || shouldScanCameraPhoto() || isManualAdjust) {
                final List<facedata.FaceInfo> faceInfoList = StatusManager.getInstance().getFaces();
                // With no faces, the full-size image is still given to the face session before
                // onNoFaceFound, unless the buffer is missing, in which case the problem is only
                // reported.
                if (faceInfoList.isEmpty()) {
                    Log.debug("EditViewActivity", "camera photo has no face or is manual adjust: " + isManualAdjust);

                    ImageBufferWrapper input = ViewEngine.getInstance().getBuffer(manager.getCurrentSessionId(), 1.0, null);
                    if (input == null) {
                        Log.report("EditViewActivity", "#scanFace", new Throwable("srcBuffer null"));
                    } else {
                        VenusHelper.getFaceSession().setImage(input.getImage());
                    }

                    onNoFaceFound();
                } else {
                    manager.updateFaces(new VenusHelper.FaceCallback() {
                        @Override
                        public void onFacesReady(List<facedata.FaceInfo> faceList) {
                            // Face and stylist state are reset before any look is applied, so the
                            // new faces start from a clean state.
                            EditViewActivity.resetFaceAndStylist();

                            final Runnable afterScan = EditViewActivity.getAfterScanRunnable(EditViewActivity.this);

                            // An automatic look is applied only when faces exist and auto makeup
                            // is enabled. Otherwise the after-scan step runs at once.
                            if (!faceList.isEmpty() && StatusManager.getInstance().isAutoMakeupEnabled()) {
                                final com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState newState = MakeupStates.create(EditViewActivity.isLiveMode(EditViewActivity.this));
                                EditViewActivity.this.addDisposable(LookApplier.apply(newState, guard.LifecycleGuard.of(EditViewActivity.this), true)
                                        .deliverOn(schedulers.MainSchedulers.mainThread())
                                        .consume(
                                                applied -> applyLook(newState, afterScan, applied),
                                                error -> logDetectError(error)));
                            } else {
                                afterScan.run();
                            }
                        }

                        // Applies the new makeup state and then selects its look in the looks
                        // toolbar. afterScan is placed in onDone, separate from the look selection
                        // in onSuccess.
                        private void applyLook(com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState newState, Runnable afterScan, Boolean applied) throws Exception {
                            futures.FutureCallbacks.add(EditViewActivity.applyMakeupState(EditViewActivity.this, newState),
                                    guard.LifecycleGuard.wrapCallback(guard.LifecycleGuard.of(EditViewActivity.this),
                                            new futures.AsyncCallback<Void>() {
                                                @Override
                                                public void onSuccess(Void result) {
                                                    com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState mkState = makeupsession.MakeupStateManager.currentState();

                                                    // The toolbar may be absent, in which case no look
                                                    // is selected.
                                                    if (EditViewActivity.getLooksToolbar(EditViewActivity.this) != null) {
                                                        EditViewActivity.getLooksToolbar(EditViewActivity.this).selectLook(mkState.getLookId());
                                                    }
                                                }

                                                @Override
                                                public void onDone() {
                                                    afterScan.run();
                                                }
                                            }));
                        }

                        public static void logDetectError(Throwable error) throws Exception {
                            Log.error("EditViewActivity", "from camera detectFaceAndUpdateFaceInfo and deepDetectHairDyeMask", error);
                        }

                        // A cancelled update still finishes the scan, so the busy state is not
                        // left open.
                        @Override
                        public void onCancel() {
                            EditViewActivity.finishScan(EditViewActivity.this);
                        }
                    }, faceInfoList);
                }
            } else if (makeupsession.MakeupStateManager.INSTANCE.isCameraMode() && (isLiveSource() || isPortraitSource())) {
                handleLiveSourceScan();
            } else {
                // The auto-detect flag is set before detection starts, so the analytics record it
                // whatever the result.
                YMKSavingPageEvent.setAutoDetect(true);
                manager.detectFaces(new VenusHelper.FaceCallback() {
                    @Override
                    public void onFacesReady(List<facedata.FaceInfo> faceList) {
                        Log.debug("EditViewActivity_#141656", "after updateFaceInf::faceList size=" + faceList.size());

                        // Consultation mode is told only when at least one face is found.
                        // finishScan runs either way.
                        if (!CollectionChecks.isEmpty(faceList)) {
                            ConsultationModeUnit.onFaceFound();
                        }

                        EditViewActivity.finishScan(EditViewActivity.this);
                    }

                    @Override
                    public void onCancel() {
                        EditViewActivity.finishScan(EditViewActivity.this);
                    }
                });
            }
        }
    }

    /**
     * Decodes the image source, bounded by the maximum size on each side, behind a busy spinner.
     * The result is stored as the buffer of a fixed session and made current, and then the viewer
     * is prepared and faces are scanned. isRestoring stays true until the load succeeds or fails.
     */
    public final void loadBackgroundImage() {
        isRestoring = true;

        // Enables the spinner.
        final LoadingIndicator dismissableUI = (LoadingIndicator) getBusyIndicator();

        dismissableUI.setBusy(true);

        // Pressing back while loading closes the spinner and leaves the editor. The listener
        // returns false.
        dismissableUI.setOnBackPressedListener(new backpress.BackPressedListener() {
            @Override
            public boolean onBackPressed() {
                dismissableUI.close();
                EditViewActivity.this.leaveEditView();
                return false;
            }
        });

        final int size = ImageSizes.getMaxSize();

        // Decoding prefers ARGB_8888, and the disk cache uses the default strategy.
        loadoptions.BaseLoadOptions options = (loadoptions.LoadOptions) new loadoptions.LoadOptions()
                .transform(new transforms.BitmapTransform())
                .format(DecodeFormat.PREFER_ARGB_8888)
                .applyDefaults()
                .diskCache(diskcache.CacheStrategy.DEFAULT);

        // Hardware bitmaps exist from API 26. Disallowing them keeps the decoded bitmap in
        // ordinary memory, where its pixels can be read.
        if (Build.VERSION.SDK_INT >= 26) {
            options.disallowHardwareBitmaps();
        }

        com.bumptech.glide.Glide.with(this)
                .asBitmap()
                .load(getImageSource())
                .apply(options)
                .into(new SizedTarget<Bitmap>(size, size) {

                    @Override
                    public void onLoadFailed(@Nullable Drawable placeholder) {
                        dismissLoading();

                        EditViewActivity.showLoadError(EditViewActivity.this);
                    }

                    // Called first in both callbacks, so restoring ends and the spinner closes
                    // whether or not the buffer can be built.
                    public final void dismissLoading() {
                        EditViewActivity.setRestoring(EditViewActivity.this, false);
                        dismissableUI.setBusy(false);
                        dismissableUI.setOnBackPressedListener(null);
                        dismissableUI.close();
                    }

                    @Override
                    public void onResourceReady(Bitmap bitmap, imagetransition.ImageTransition<? super Bitmap> transition) {
                        dismissLoading();

                        ImageBufferWrapper image;
                        try {
                            // Any Throwable from wrapping the bitmap shows a buffer error and
                            // stops before the session changes.
                            image = new ImageBufferWrapper(bitmap);
                        } catch (Throwable th) {
                            EditViewActivity.showBufferError(EditViewActivity.this);
                            return;
                        }
                        // The buffer must be stored under session -20 before that session is made
                        // current. scanFace then reads the current session's buffer.
                        ViewEngine.getInstance()
                                .putBuffer(-20L, image);
                        StatusManager.getInstance().setCurrentSession(-20L, EditViewActivity.sessionId);
                        EditViewActivity.this.prepareViewer();
                        EditViewActivity.this.scanFace();
                    }
                });
    }

    /**
     * Selecting an accessory mode closes the edit canvas, but only while it is showing. Any other
     * mode leaves it open.
     */
    public void onModeSelected(BeautyMode mode) {
        if (editCanvas.isShowing() && this.faceAccessoryModes.contains(mode)) {
            closeEditCanvas();
        }
    }

    /**
     * The text appears only in the makeup panel. Without a panel, the looks toolbar is refreshed
     * instead and the text is dropped.
     */
    public void showStatusText(String text) {
        MakeupPanel ui = getMakeupPanel();
        if (ui != null) {
            ui.showText(text);
        } else {
            MakeupLooksBottomToolbar toolbar = makeupLooksToolbar;
            if (toolbar != null) {
                toolbar.refresh();
            }
        }
    }

    /**
     * Hidden uses INVISIBLE rather than GONE, so the viewer keeps its layout space.
     */
    public void setViewerHidden(boolean hidden, boolean notifyListener) {
        int visibility = hidden ? View.INVISIBLE : View.VISIBLE;
        findViewById(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.viewerLayout)
                .setVisibility(visibility);
        VisibilityListener listener = viewerVisibilityListener;
        if (listener != null && notifyListener) {
            if (hidden) {
                listener.onViewerHidden();
            } else {
                listener.onViewerShown();
            }
        }
    }

    /**
     * The extra is looked up by a key read from a string resource, and defaults to false when
     * absent.
     */
    public final boolean shouldFinishOnBack() {
        return getIntent()
                .getBooleanExtra(Globals.getContext()
                .getString(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.BACK_TARGET_FINISH),
                false);
    }
}
