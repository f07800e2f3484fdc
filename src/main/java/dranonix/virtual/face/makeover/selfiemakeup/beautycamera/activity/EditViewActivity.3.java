/*
 * Drives a photo-editing screen that applies makeup templates and restores makeup state on a
 * selected image. Launch helpers place a template or SKU try-it-on request on the activity's own
 * intent and then call loadAndProcess. The beautifier path rebuilds the last saved makeup state,
 * submits it as a style request, and reloads the image state on the main thread when the face
 * changed. Static helpers resolve album image ids from a guid, or import the file when no id is
 * found. Other helpers save the finished image with free-trial data, check purchase rules, and
 * clear cached temp files. Shared state lives in the public fields, the MakeupStateManager session
 * scope and the StatusManager singleton.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;
import album.AlbumStore;
import album.MediaItem;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import session.SessionListener;
import com.torletro.youcammakeup.jniproxy.UIImageCodecErrorCode;
import com.torletro.youcammakeup.jniproxy.UIImageOrientation;
import com.torletro.youcammakeup.kernelctrl.BeautifierTaskInfo;
import com.torletro.youcammakeup.kernelctrl.Stylist;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.featurepoints.samplepanel.FPSampleController;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.SkuDownloadTask;
import com.torletro.youcammakeup.kernelctrl.sku.SkuManager;
import com.torletro.youcammakeup.kernelctrl.status.ImageStateChangedEvent;
import com.torletro.youcammakeup.kernelctrl.status.ImageStateInfo;
import com.torletro.youcammakeup.kernelctrl.status.SessionManager;
import com.torletro.youcammakeup.kernelctrl.status.SessionState;
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;
import com.torletro.youcammakeup.kernelctrl.viewengine.ImageBufferWrapper;
import com.google.common.base.Strings;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.Runnables;
import com.google.common.util.concurrent.SettableFuture;
import com.pf.common.concurrent.CallingThread;
import com.pf.common.utility.Log;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.MakeupMode;
import com.pf.ymk.model.YMKPrimitiveData;

import result.Result;

import async.AsyncCallback;
import async.Futures2;
import async.TaskFuture;

import face.FaceDataType;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.PremiumFeatureEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.masteraccess.Exporter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.SkuTemplateUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.ColorDistanceUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.face.FaceDataUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.DownloadUseUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.PremiumFeatureFreeTrialUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.AdController;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.AdHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.dialogs.PremiumDialogHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.preset.PresetArcMenu;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.MakeupLooksBottomToolbar;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.MakeupMenuBottomToolbar;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.TopToolBar;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.WatermarkToolbar;

import functions.Actions;

import makeup.MakeupStateManager;

import panel.PanelHelper;

import app.ui.AlbumRepository;
import app.ui.BaseDialogFragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;

import reactive.RxUtils;

import utils.ActivityUtils;
import utils.CollectionUtils;
import utils.DimenUtils;
import utils.FileUtils;
import utils.StringUtils2;
import utils.ThrowableWrapper;

import app.helpers.SampleManager;

import w.TintableImageView;
import w.dialogs.BusyIndicatorDialog;

import app.core.CloseableHolder;
import app.core.FavoriteButtonGroup;

import rx.Flowable;
import rx.Observable;
import rx.RxResultType;

/**
 * Activity that listens for image, panel, mode, session, face and ad changes, and keeps its edit
 * state in public fields that the rest of the editor reads and writes directly.
 */
@UiThread
public class EditViewActivity extends BaseFragmentActivity implements StatusManager.OnImageChangeListener, StatusManager.OnPanelChangeListener, StatusManager.OnModeChangeListener, StatusManager.OnSessionChangeListener, StatusManager.OnFaceChangeListener, AdHelper.Listener, SessionListener {

    public boolean busy;
    public boolean bottomBarHidden;
    public FPSampleController fpSampleController;
    public boolean stopped;
    public Map<View, Integer> savedViewVisibility;
    public BeautyMode beautyMode;
    public MakeupMenuBottomToolbar makeupMenuToolbar;
    public MakeupLooksBottomToolbar makeupLooksToolbar;
    public LoadingController loadingController;
    public WatermarkToolbar watermarkToolbar;
    public FavoriteButtonGroup favoriteButtonGroup;
    public PresetArcMenu presetArcMenu;
    public ThreadPoolExecutor executor;
    public boolean destroyed;
    public TopToolBar topToolbar;
    public TintableImageView beautyImageView;
    public ImageView beforeImageView;
    public ImageView afterImageView;
    public ImageView previewImage;
    public ImageView closeImageView;
    public PanelHelper panelHelper;
    public boolean applyMakeupOnLaunch;
    public boolean hasUnsavedChanges = false;
    /**
     * Dialogs are held through weak references, so this list does not keep a dismissed dialog
     * alive by itself.
     */
    public final Collection<WeakReference<Dialog>> openDialogs = new ArrayList<>();
    public int cachedX = 4;
    public final ArrayList<StateListener> stateListeners = new ArrayList<>();
    public int panelVisibility = View.GONE;
    /**
     * Starts as Guava's no-op runnable, so it can be run before anything else is assigned, without
     * a null check.
     */
    public Runnable pendingAction = Runnables.doNothing();
    public boolean autoApply = true;
    /**
     * A concurrent map, so flags can be read and written from more than one thread; like any
     * ConcurrentHashMap it rejects null keys and null values.
     */
    public final Map<String, Boolean> featureEnabledMap = new ConcurrentHashMap<>();

    /**
     * Callback for the actions of the preset arc menu.
     */
    public interface PresetMenuCallback {
        /**
         * Forwarded unchanged from the arc menu's onPrepare in setupPresetMenu.
         */
        void onPrepare();

        /**
         * Invoked after the favorite group's delete animation has been started.
         */
        void onApply();

        /**
         * Called on every favorite toggle in setupPresetMenu, both when the item was already a
         * favorite and when it was not.
         */
        void onFavoriteAdded();
    }

    public interface VisibilityListener {
        void onPanelShown();

        void onPanelHidden();
    }

    /**
     * Passes the id through unchanged when PanelDataCenter has the template; otherwise throws a
     * FileNotFoundException with no message, so a missing template fails the caller.
     */
    public static String ensureTemplateExists(String templateId) throws Exception {
        if (!PanelDataCenter.hasTemplate(templateId)) {
            throw new FileNotFoundException();
        }

        return templateId;
    }

    /**
     * Resets the status makeup mode to UNDEFINED, clears the pending download flag, and stores the
     * template request on the current intent before loadAndProcess runs. Unlike
     * launchTemplateEdit, the request is marked as coming from a pack and carries the pack guid.
     */
    private void launchLooksTemplate(String packGuid, boolean proceed, String templateId) throws Exception {
        StatusManager.getInstance().setMakeupMode(MakeupMode.UNDEFINED, false);
        Intent i = getIntent();
        DownloadUseUtils.setPending(false);
        // The request always uses LOOKS as the makeup mode and UNDEFINED as the beauty mode,
        // whatever mode was active before.
        DownloadUseUtils.UseTemplate navigation = new DownloadUseUtils.UseTemplate.Builder().setGuid(templateId).setMakeupMode(MakeupMode.LOOKS).setBeautyMode(BeautyMode.UNDEFINED).setFromPack(true).setPackGuid(packGuid).build();
        i.putExtra("EXTRA_KEY_DOWNLOADED_TEMPLATE", navigation);
        loadAndProcess(proceed);
    }

    /**
     * Builds and runs a forced download. An empty or null sourceGuid downloads only the single SKU
     * and ignores version, e.g. ("", "g1", anything) gives forSkus(["g1"]). Otherwise it downloads
     * from the pack, e.g. ("p1", "g1", "2.5") gives forPack("p1", "g1") with version 2.5f. A
     * non-numeric version throws NumberFormatException, and a null version throws
     * NullPointerException from Float.parseFloat.
     */
    public static RxResultType buildDownloadTask(String sourceGuid, String guid, String version, boolean f, Throwable throwable) throws Exception {
        SkuDownloadTask.Builder skuDownloadTaskBuilder
            = Strings.isNullOrEmpty(sourceGuid) ? SkuDownloadTask.Builder.forSkus(Collections.singletonList(guid)) : SkuDownloadTask.Builder.forPack(sourceGuid, guid).setVersion(Float.parseFloat(version));

        // When the flag is set, the source type is NFT; otherwise the builder's default source
        // type stays.
        if (f) {
            skuDownloadTaskBuilder.setSourceType(YMKPrimitiveData.SourceType.NFT);
        }

        return skuDownloadTaskBuilder.setForce(true).build().execute(true);
    }

    /**
     * The nft flag chooses every mode together: true gives NFT for the status mode, the template
     * makeup mode and the beauty mode. False gives UNDEFINED status mode, LOOKS template mode and
     * UNDEFINED beauty mode. The request is put on the intent before loadAndProcess is called.
     */
    private void launchTemplateEdit(boolean nft, String templateId, boolean proceed) throws Exception {
        StatusManager.getInstance().setMakeupMode(nft ? MakeupMode.NFT : MakeupMode.UNDEFINED, false);
        Intent i = getIntent();
        DownloadUseUtils.setPending(false);
        DownloadUseUtils.UseTemplate navigation = new DownloadUseUtils.UseTemplate.Builder().setGuid(templateId).setMakeupMode(nft ? MakeupMode.NFT : MakeupMode.LOOKS).setBeautyMode(nft ? BeautyMode.NFT : BeautyMode.UNDEFINED).build();
        i.putExtra("EXTRA_KEY_DOWNLOADED_TEMPLATE", navigation);
        loadAndProcess(proceed);
    }

    /**
     * The detection result is only logged; the future always completes with null, so code waiting
     * on it resumes the same way whether detection succeeded or not.
     */
    public static void onHairDyeDetectSuccess(SettableFuture future, Boolean success) throws Exception {
        Log.d("EditViewActivity", "deepDetectHairDyeMaskAndApplyEffect::deepDetectHairDyeMask not from hair cam or hair tab success: " + success);
        future.set(null);
    }

    /**
     * Returns the result's value cast to SkuMetadata, so a value of another type throws
     * ClassCastException. A failed result rethrows its error wrapped by ThrowableWrapper.
     */
    public static SkuMetadata unwrapSkuMetadata(Result result) throws Exception {
        if (result.isSuccess()) {
            return (SkuMetadata) result.getValue();
        } else {
            throw ThrowableWrapper.wrap(result.getError());
        }
    }

    /**
     * Lazy: nothing runs until subscription. The guid is looked up first, and only a -1 result
     * falls back to importing the image file.
     */
    public static Flowable<Long> resolveImageIdAsync(@NonNull final Uri imageUri, @NonNull final String imageGuid) {
        return Flowable.fromCallable(() -> resolveImageId(imageGuid)).map((imageId) -> fallbackImageId(imageGuid, imageUri, imageId));
    }

    /**
     * Logs the error but completes the future with null instead of failing it, so the caller's
     * chain continues.
     */
    public static void onHairDyeNotFromCamFailed(SettableFuture future, Throwable error) throws Exception {
        Log.e("EditViewActivity", "deepDetectHairDyeMaskAndApplyEffect::deepDetectHairDyeMask not from hair cam or hair tab failed", error);
        future.set(null);
    }

    /**
     * Acts only when the metadata is not the NO_METADATA sentinel. It builds the image and
     * thumbnail URLs, clears the SKU pending flag, puts the try-it URL on the intent and then
     * calls loadAndProcess. With no metadata it only logs, and the intent and pending flag stay
     * unchanged.
     */
    private void launchSkuTryItOn(String templateId, String templateGuid, String yo2dType, String itemGuid, boolean proceed, SkuMetadata metadata) throws Exception {
        if (!SkuManager.NO_METADATA.equals(metadata)) {
            Intent intent = getIntent();
            String imageUrl = SkuTemplateUtils.buildImageUrl(templateId, templateGuid, yo2dType);
            String thumbnailUrl = SkuTemplateUtils.buildThumbnailUrl(templateId, templateGuid, yo2dType);
            SkuTemplateUtils.SkuTryItUrl skuTryItUrl = new SkuTemplateUtils.SkuTryItUrl(templateId, itemGuid, imageUrl, thumbnailUrl);
            SkuTemplateUtils.setPending(false);
            intent.putExtra("EXTRA_KEY_SKU_TRY_IT_URL", skuTryItUrl);
            loadAndProcess(proceed);
        } else {
            Log.d("EditViewActivity", "Can't get sku metadata!!");
        }
    }

    /**
     * When the original task succeeded and changed the face, this opens a busy indicator with no
     * delay and reloads the image state using the result's info and the buffer loaded from the
     * original's image data. It closes the indicator when the task completes. Any other outcome
     * returns an already-completed null future.
     */
    private ListenableFuture applyBeautifierResult(BeautifierTaskInfo original, BeautifierTaskInfo result) throws Exception {
        ListenableFuture<ImageBufferWrapper> buffer = loadImageBuffer(original.getImageData(), false);
        if (original.isSuccess() && original.isFaceChanged()) {
            CloseableHolder busyHolder = showBusyIndicatorDelayed(0L, 0);
            ImageStateInfo.Builder builder = ImageStateInfo.builder();
            // The result must be non-null on this branch; a null throws here, before any image
            // state is loaded.
            Objects.requireNonNull(result);
            return TaskFuture.from(loadImageStateWithoutGroup(false, builder.setResultInfo(result.getResultInfo()), original.isFromEditView(), buffer))
                    .addCallback(ActivityUtils.bindCallback(ActivityUtils.lifecycleOf(this), new AsyncCallback<ImageStateInfo>() {
                // Hair dye has to be re-applied once the face has changed.
                public final void notifyHairDyeFaceChanged() {
                    // Only the hair dye mode needs re-applying. The event carries the current and
                    // previous session states, with APPLY_AFTER_FACE_CHANGED so listeners can tell
                    // it apart from a normal apply.
                    if (MakeupStateManager.SessionHelperScope.getCurrentBeautyMode() == BeautyMode.HAIR_DYE) {
                        long imageId = MakeupStateManager.SessionHelperScope.getImageId();
                        SessionManager manager = MakeupStateManager.SessionHelperScope.getSessionManager();
                        EditViewActivity.getStateNotifier(EditViewActivity.this)
                                .post(new ImageStateChangedEvent(imageId, manager.getCurrentState(), manager.getPreviousState(),
                                ImageStateChangedEvent.ActionDirection.APPLY_AFTER_FACE_CHANGED));
                    }
                }

                @Override
                public void onTaskCompleted() {
                    // Closes the busy indicator opened just before this callback was built.
                    busyHolder.close();
                }

                @Override
                public void onSuccess(ImageStateInfo stateInfo) {
                    notifyHairDyeFaceChanged();
                }
            }));
        }
        return Futures.immediateFuture(null);
    }

    /**
     * Logs the same finish message under two tags; the result is not otherwise used.
     */
    public static void onPromoteQueryFinished(Boolean aBoolean) throws Exception {
        Log.d("EffectSubMenuFragment", "queryPromoteContent(): Animation query finished! result = " + aBoolean);
        Log.d("EditViewActivity", "queryPromoteContent(): Animation query finished! result = " + aBoolean);
    }

    /**
     * Throws IllegalStateException when the activity is no longer alive. On resume it delegates to
     * prepareEditResult. Otherwise it restores the session's last state only when that state
     * exists and the current image guid is not among the saved ids. The restore is submitted as a
     * style request, and the result is then handed to applyBeautifierResult on the main thread.
     */
    private ListenableFuture runBeautifierTask(boolean fromResume, MakeupState template, Boolean autoPlay) throws Exception {
        if (ActivityUtils.isAlive(this)) {
            if (fromResume) {
                return prepareEditResult(template);
            }

            SessionState session = MakeupStateManager.SessionHelperScope.getSessionManager().getCurrentState();
            // Example: no last state gives a completed null future. Saved ids {"a"} with current
            // guid "a" also gives one, because that image was already saved. Guid "b" goes on to
            // restore.
            if (MakeupStateManager.SessionHelperScope.getSessionManager().getLastState() == null || session.getSavedIds().contains(session.getInfo().guid)) {
                return Futures.immediateFuture(null);
            } else {
                // The state starts from the current makeup state, is overwritten with the last
                // session state, and is applied to the session before the style request is built
                // from it.
                MakeupState restoredState = new MakeupState(MakeupStateManager.currentState());
                restoredState.restore(MakeupStateManager.SessionHelperScope.getSessionManager().getLastState());
                MakeupStateManager.SessionHelperScope.applyState(restoredState);
                // The task info is typed as CAMERA with builder defaults; applyBeautifierResult
                // later reads its success, face-changed flag and image data.
                final BeautifierTaskInfo original
                = BeautifierTaskInfo.builder().setImageType(ImageStateInfo.Type.CAMERA).withDefaults().build();

                // The request shows a busy dialog with the PROCESSING text while the style is
                // applied.
                Stylist.StyleRequest restoredStateTask = new Stylist.StyleRequest.StyleRequestBuilder(restoredState, original)
                    .setShowBusy(true)
                    .setBusyText(BusyIndicatorDialog.Text.PROCESSING.stringResId)
                    .build();
                ListenableFuture taskSubmission = Stylist.getInstance().applyStyle(restoredStateTask);
                // The future stays registered until onTaskCompleted removes it, so tracking covers
                // the whole time the request runs.
                trackFuture(taskSubmission);
                return TaskFuture.from(taskSubmission).addCallback(new AsyncCallback<BeautifierTaskInfo>() {
                    @Override
                    public void onTaskCompleted() {
                        removeFuture(taskSubmission);
                    }
                }).transformOn(applyResult -> applyBeautifierResult(original, applyResult), CallingThread.MAIN);
            }
        }
        // Reached only when the isAlive check fails.
        throw new IllegalStateException("EditViewActivity is destroyed.");
    }

    /**
     * Returns the thumbnail future with logging attached; the result and any failure still reach
     * the caller.
     */
    public static ListenableFuture<Bitmap> getMyLookThumbnail() {
        return TaskFuture.from(Stylist.getInstance().createMyLookThumbnail()).addCallback(new AsyncCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                Log.d("EDIT_SAVE_CUSTOM_LOOK_TAG", "getMyLookThumbnail onSuccess: " + bitmap);
            }

            @Override
            public void onFailure(Throwable t) {
                Log.e("EDIT_SAVE_CUSTOM_LOOK_TAG", "getMyLookThumbnail onFailure: ", t);
            }
        });
    }

    @WorkerThread
    public static Long importImageAsId(@NonNull String filePath) {
        return Futures2.await(TaskFuture.from(Exporter.exportImage(-1L, new File(filePath), UIImageCodecErrorCode.UIIMGCODEC_NOERROR, null, UIImageOrientation.ImageRotate0, null)).transform(request -> getExportedId(request)));
    }

    /**
     * True only when hair dye data exists and is enabled. Any Throwable while reaching it, such as
     * a missing edit info or makeup state, counts as false.
     */
    public static boolean isHairDyeActive(ImageStateInfo info) {
        try {
            final MakeupState.HairDyeData data = info.getEditInfo().getMakeupState().getHairDyeData();
            if (data == null || !data.isEnabled()) {
                return false;
            } else {
                return true;
            }
        } catch (Throwable tr) {
            return false;
        }
    }

    /**
     * Completes the future with null after logging, so a failed detection does not fail the
     * waiting chain.
     */
    public static void onHairDyeDetectFailed(SettableFuture future, Throwable error) throws Exception {
        Log.e("EditViewActivity", "deepDetectHairDyeMaskAndApplyEffect::deepDetectHairDyeMask failed", error);
        future.set(null);
    }

    /**
     * Returns -1L as a "not found" value. An empty guid skips the lookup. A guid maps to an album
     * image id only when the index returns an id and that id still resolves to an entry. Example:
     * guid "x" with id 7 and an entry for 7 gives getImageId(7); with no entry for 7 it gives -1L.
     */
    public static Long resolveImageId(String imageGuid) throws Exception {
        Long imageId;
        if (!TextUtils.isEmpty(imageGuid)) {
            imageId = AlbumRepository.getGuidIndex().findId(imageGuid);
        } else {
            imageId = null;
        }
        if (imageId != null && AlbumRepository.getGuidIndex().find(imageId) != null) {
            return AlbumRepository.getAlbumStore().getImageId(imageId);
        }
        return -1L;
    }

    /**
     * Keeps any id other than -1. For -1 it imports the file and uses the new id: the uri path
     * when the guid is empty, otherwise the guid itself as the path. A null path throws before the
     * blocking import starts.
     */
    public static Long fallbackImageId(String imageGuid, Uri uri, Long imageId) throws Exception {
        if (imageId != -1L) {
            return imageId;
        }
        String filePath = StringUtils2.isEmpty(imageGuid) ? uri.getPath() : imageGuid;
        Objects.requireNonNull(filePath);

        return importImageAsId(filePath);
    }

    /**
     * Never returns null: a missing store, a missing item or an item rejected by SampleManager all
     * give MediaItem.EMPTY.
     */
    public static MediaItem findTemplateById(long imageId) {
        AlbumStore cache = AlbumRepository.getAlbumStore();

        if (cache != null) {
            MediaItem mediaItem = cache.getItem(imageId);
            if (mediaItem != null && SampleManager.isValid(mediaItem)) {
                return mediaItem;
            }
        }

        return MediaItem.EMPTY;
    }

    /**
     * The free trial is applied to the list before saving. The premium tag is null when there is
     * no current session. The save runs through StatusManager on this activity's executor.
     */
    private ListenableFuture saveFinishedImage(List list, ImageStateInfo info, ColorDistanceUnit.ColorGroup group, boolean openConfirmSaveDialog, SessionManager.RemoveType type, ImageBufferWrapper buffer) throws Exception {
        Log.i("EditViewActivity", "Finish get image and save to global session");
        SessionState session = StatusManager.getInstance().getSessionManager().getCurrentState();
        PremiumFeatureFreeTrialUtils.applyFreeTrial(list, session);
        String premiumPageTag = session == null ? null : session.getPremiumTag();
        return StatusManager.getInstance().saveImage(info, buffer, executor, group, list, openConfirmSaveDialog, premiumPageTag, type);
    }

    /**
     * Only the NO_FACE sentinel counts as no face; any other type is applied as a look session.
     */
    private void handleFaceDataType(FaceDataType type) throws Exception {
        if (type == FaceDataUnit.NO_FACE) {
            onSampleUnavailable();
        } else {
            applyLookSession(type);
        }
    }

    /**
     * The pressed state is cleared first, so the view is not left drawn as pressed once it stops
     * taking clicks.
     */
    public static void disableClick(View view) {
        if (view.isPressed()) {
            view.setPressed(false);
        }

        view.setClickable(false);
    }

    /**
     * Only a single required mode can be waived. Accessory and face-art modes return the required
     * flag as it is. Other modes are waived when isBeautyModeAllowed approves them. Example: modes
     * [m], required true, allowed true gives false. Zero or several modes return required
     * unchanged.
     */
    private Boolean checkPurchaseRequired(BeautyMode mode, IAPUtils.PurchaseCheck purchaseRequired) throws Exception {
        if (!CollectionUtils.isEmpty(purchaseRequired.modes) && purchaseRequired.modes.size() == 1) {
            BeautyMode valid = purchaseRequired.modes.get(0);
            if (valid.isAccessory() || valid == BeautyMode.FACE_ART || valid == BeautyMode.FACE_ART_LAYER_2) {
                return purchaseRequired.required;
            }
            return purchaseRequired.required && !isBeautyModeAllowed(mode, valid);
        } else {
            return purchaseRequired.required;
        }
    }

    /**
     * A failed analysis ends the same way as a NO_FACE result in handleFaceDataType.
     */
    private void onSampleAnalyzeFailed(Throwable throwable) throws Exception {
        Log.w("EditViewActivity", "analyzeSampleImageFailed", throwable);
        onSampleUnavailable();
    }

    @WorkerThread
    public static void clearTempFiles() {
        File tempDir = getEditViewCacheDir();

        if (tempDir.isDirectory() && tempDir.exists()) {
            File[] fileList = tempDir.listFiles();

            if (fileList != null) {
                for (File file : fileList) {
                    Exporter.deleteFile(Globals.getInstance().getContentResolver(), file);
                }
            }

            FileUtils.delete(tempDir);
        }
    }

    public static boolean hasImageSession() {
        return StatusManager.getInstance().hasSession();
    }

    /**
     * Re-applies the current makeup state. doFinally closes the busy indicator after either
     * success or error, and errors go to logPremiumResetError. The subscription is added to the
     * activity's disposables.
     */
    private void saveCurrentImageState() {
        CloseableHolder closeableCurrent = showBusyIndicator();

        if (ActivityUtils.isAlive(this)) {
            addDisposable(applyMakeupState(new MakeupState(MakeupStateManager.currentState())).doFinally(
                    closeableCurrent::close).subscribe(Actions.EMPTY, e -> logPremiumResetError(e)));
        }
    }

    /**
     * When enabled, this sends a premium feature event and shows a dialog whose action is
     * saveCurrentImageState. Both cases emit the flag unchanged.
     */
    private RxResultType onFreeTrialResult(Boolean enabled) throws Exception {
        if (enabled) {
            Runnable task = this::saveCurrentImageState;
            final String eventMessage = "photoedit_premium_features_panel";
            new PremiumFeatureEvent.Builder()
                .setSource(eventMessage)
                .send();

            showActionDialog(task, eventMessage, DimenUtils.getString(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.free_trial_premium_feature_subscribe_to_unlock));
        }
        return Flowable.just(enabled);
    }

    /**
     * The destroyed flag stops an ad from showing once the activity has been torn down.
     */
    private void showAdIfAllowed(AdController controller) {
        if (!destroyed) {
            controller.show();
        }
    }

    /**
     * Tags with no fragment, or whose fragment is not visible, are skipped. Each found fragment is
     * cast to BaseDialogFragment, so a tag used by another fragment type throws
     * ClassCastException.
     */
    public final void dismissFragments(List<String> tags) {
        for (String tag : tags) {
            BaseDialogFragment fragment = (BaseDialogFragment) getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment != null && fragment.isVisible()) {
                fragment.dismiss();
            }
        }
    }

    /**
     * Actions are enabled only for subscribers, and they are made visible only while the bottom
     * bar is not hidden. Top toolbar events are then subscribed again.
     */
    public void restoreToolbarState() {
        setActionEnabled(PremiumDialogHelper.isSubscribed());
        if (!bottomBarHidden) {
            setActionVisibility(View.VISIBLE);
        }
        subscribeTopToolbarEvents();
    }

    /**
     * Does nothing when makeup is applied on launch; otherwise the view engine is refreshed before
     * the current image is reset.
     */
    public final void resetImageState() {
        if (!applyMakeupOnLaunch) {
            refreshViewEngine();
            MakeupStateManager.SessionHelperScope.resetImage(MakeupStateManager.SessionHelperScope.getImageId());
        }
    }

    /**
     * Does nothing unless both the arc menu and the favorite group exist. isFavorite is read when
     * the menu is set up, so the toggle animation reflects the favorite state at that moment. The
     * callback is set before show so the menu's actions are already wired when it appears.
     */
    public void setupPresetMenu(boolean isFavorite, final int panelId, final PresetMenuCallback callback) {
        if (presetArcMenu != null && favoriteButtonGroup != null) {

            presetArcMenu.setAsFavorite(isFavorite);

            presetArcMenu.setCallback(new PresetArcMenu.Callback() {
                @Override
                public void onFavoriteToggled() {
                    if (isFavorite) {
                        EditViewActivity.getFavoriteButtonGroup(EditViewActivity.this).playRemoveAnimation();
                    } else {
                        EditViewActivity.getFavoriteButtonGroup(EditViewActivity.this).playAddAnimation(FavoriteButtonGroup.EMPTY_CALLBACK);
                    }
                    callback.onFavoriteAdded();
                }

                @Override
                public void onApply() {
                    EditViewActivity.getFavoriteButtonGroup(EditViewActivity.this).playDeleteAnimation();
                    callback.onApply();
                }

                @Override
                public void onPrepare() {
                    callback.onPrepare();
                }
            });

            presetArcMenu.show(panelId);
        }
    }

    /**
     * Waits for the pan-zoom viewer on the main thread, updates the compare viewer after success,
     * and drops the value so subscribers see only completion or an error.
     */
    @UiThread
    public Observable initEditSession() {
        return RxUtils.fromFuture(getPanZoomViewer().whenReady(), CallingThread.MAIN).doAfterSuccess(() -> updateCompareViewer()).ignoreElement();
    }
}
