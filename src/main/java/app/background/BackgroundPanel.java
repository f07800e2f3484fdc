/*
 * Shows the list of backgrounds that can be placed behind the subject of the photo being edited,
 * and lets the user refine the cutout mask by brushing. The paging adapter asks loadPage for
 * items, which runs on pagingExecutor, and item touches go through ItemTouchListener to
 * applyBackgroundItem. That call either starts a download or writes a BackgroundEdit into the edit
 * state and runs applyStyle to rebuild the preview. Mask work is a chain: the compare-state image
 * is loaded into sourceImage and wrapped in a MaskHelper, generateMask pushes cached mask pixels
 * into it, and its update callback stores the new mask name back into the edit state.
 * onActivityCreated must run first, because it creates the executor, adapter, toolbars and source
 * image that the other methods read.
 */
package app.background;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torletro.youcammakeup.kernelctrl.BeautifierTaskInfo;
import com.torletro.youcammakeup.kernelctrl.HairDyeBrushHandler;
import com.torletro.youcammakeup.kernelctrl.MaskHelper;
import com.torletro.youcammakeup.kernelctrl.ModelHelper;
import com.torletro.youcammakeup.kernelctrl.Stylist;
import com.torletro.youcammakeup.kernelctrl.TouchDispatcher;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.DataEditCenter;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.DownloadFolderHelper;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.DownloadTasks;
import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper;
import com.torletro.youcammakeup.kernelctrl.status.ImageStateChangedEvent;
import com.torletro.youcammakeup.kernelctrl.status.SessionManager;
import com.torletro.youcammakeup.kernelctrl.status.SessionState;
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;
import com.torletro.youcammakeup.kernelctrl.viewengine.ImageBufferWrapper;
import com.google.common.util.concurrent.ListenableFuture;
import com.pf.common.android.PackageUtils;
import com.pf.common.network.DownloadKey;
import com.pf.common.utility.Bitmaps;
import com.pf.common.utility.Log;
import com.pf.ymk.model.BeautyMode;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.BackgroundPickerActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LibraryPickerActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.paging.BackgroundItem;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.paging.PagingAdapter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKFeatureRoomOperationEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.background.BackgroundUsageType;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.types.CategoryType;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.masteraccess.Exporter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateSession;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.ColorDistanceUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.background.BackgroundOrderUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.DownloadUseUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPStruct;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPWebStoreHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.TopToolBar;

import app.callback.TaskCallback;
import app.concurrent.LifecycleThreadPoolExecutor;
import app.concurrent.ThreadFactories;
import app.core.CloseableHolder;
import app.core.ItemClickBinder;
import app.core.UiStateUtils;
import app.media.MediaColumns;
import app.model.BackgroundInfo;
import app.model.DownloadMetadata;
import app.state.StatusAccess;
import app.thread.UiThread;
import app.ui.ActivityHelper;

import io.reactivex.internal.observers.CallbackCompletableObserver;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.rx.ErrorHandler;

import app.util.DimenUtils;
import app.util.ActivityUtils;
import app.util.StringUtils2;
import app.util.PaintFactory;

import app.image.ImageBufferLoader;

import app.helpers.LinearItemAnimator;
import app.helpers.CutoutFiles;

import widget.paging.PagingUtils;

import ws.FlexibleItem;

import io.reactivex.Single;

import app.editing.session.EditingSessionPanel;

public class BackgroundPanel extends EditingSessionPanel implements PagingUtils.PageLoader<String, BackgroundItem.BaseItem>, PagingUtils.PageListener<String, BackgroundItem.BaseItem>, TouchDispatcher.OnTouchDownListener, TouchDispatcher.OnTouchMoveListener, TouchDispatcher.OnTouchUpListener {
    /**
     * Computed once, when the class is initialised, from whatever image id is current at that
     * moment. getCurrentMaskName builds its fallback from the image id current at call time
     * instead of using this name.
     */
    public static final String CUTOUT_FILE_NAME = StatusManager.getInstance().getCurrentImageId() + "_cutout.png";
    /**
     * Radius in screen pixels of the brush preview circle. setBrushSize recomputes it as brushSize
     * times screenScale, and showMentionView draws a square twice this wide.
     */
    public int brushRadius = 25;
    /**
     * Starts at the third entry of BRUSH_SIZES, which matches drawSize3 being the button that
     * initSizeGroup marks active.
     */
    public int brushSize = HairDyeBrushHandler.BRUSH_SIZES[2];
    /**
     * Image the mask is edited on. onSourceBitmapLoaded and applyCachedBitmap replace it, and
     * generateMask does nothing while it is still null.
     */
    public ImageBufferWrapper sourceImage;
    /**
     * Created only in onSourceBitmapLoaded, after the compare bitmap has loaded. The touch
     * handlers and the tool and size clicks all call into it.
     */
    public MaskHelper maskHelper;
    @Nullable
    public RecyclerView recyclerView;
    @Nullable
    public PagingAdapter<?> adapter;
    public ConstraintLayout toolGroupLayout;
    public ConstraintLayout sizeGroupLayout;
    public View mentionView;
    public View toolBar;
    /**
     * Single-thread executor created in onActivityCreated and handed out through
     * getPagingExecutor.
     */
    public ThreadPoolExecutor pagingExecutor;
    public ViewGroup viewerLayout;
    public RelativeLayout.LayoutParams mentionLayoutParams;
    public ItemClickBinder moreButtonPopup;
    /**
     * Selection waiting for the adapter's list to contain its item. pagingCallback consumes it
     * after an item update, and createTransition, markCustomImageSelected and ArcMenuListener set
     * it.
     */
    public BackgroundSetting currentBackground;
    /**
     * Set by markCustomImageSelected so that the next onSessionReset skips its reload exactly
     * once, then clears itself.
     */
    public boolean skipNextReload;
    /**
     * Ratio of the screen width to 1080 pixels; for example, a 1440-pixel-wide screen gives 1440 /
     * 1080 = 1.333.
     */
    public final float screenScale = Globals.getInstance().getResources().getDisplayMetrics().widthPixels / 1080.0f;
    /**
     * True while a style render for a changed mask is in flight. isGlobalMode reports it, and the
     * completion callbacks passed to applyStyle set it back to false.
     */
    public boolean maskApplied;
    /**
     * Mask cache name that is written into each new BackgroundEdit and read by generateMask. It is
     * restored from the edit state in onActivityCreated and onImageStateChanged.
     */
    public String maskCacheName;
    /**
     * Runs after MaskHelper reports a new mask (posted from onMaskUpdated). It rebuilds the
     * BackgroundEdit with the same background info but the new mask name. Without a chosen
     * background it does nothing, so brushing alone never creates a background edit.
     */
    private void applyMaskState(String maskParam) {
        if (getDataEditState().getBackgroundEdit() != null) {
            maskCacheName = maskParam;
            DataEditCenter.BackgroundEdit backgroundSetting = new DataEditCenter.BackgroundEdit(getDataEditState().getBackgroundEdit().getBackgroundInfo(), maskCacheName);
            getDataEditState().setBackgroundEdit(backgroundSetting);
            // Set before the render starts; clearMaskFlag runs on both success and failure of
            // applyStyle, so the flag is true only while that render is pending.
            maskApplied = getDataEditState().isMaskModified();
            applyStyle(getDataEditState(), this::clearMaskFlag);
        }
    }

    private void clearMaskFlag() {
        maskApplied = false;
    }

    @Override
    public boolean isGlobalMode() {
        // The default original look never counts as global mode, whatever the mask state.
        if ("default_original_looks".equalsIgnoreCase(getDataEditState().getLookGuid())) {
            return false;
        } else {
            return maskApplied;
        }
    }

    public final PagingAdapter.OnItemTouchListener itemTouchListener = new ItemTouchListener(this);
    /**
     * Finishes a selection queued in currentBackground once the adapter's items change, for
     * example after a reload triggered by createTransition or a deletion.
     */
    public final PagingAdapter.PageCallback pagingCallback = new PagingAdapter.PageCallback() {
        @Override
        public void onItemsUpdated(List<BackgroundItem.BaseItem> newItems) {
            if (currentBackground != null) {
                // getPositionOf gives a negative value when the guid is not in the list; the else
                // branch then only updates the toolbar and keeps currentBackground queued.
                int foundPosition = adapter.getPositionOf(currentBackground.guid);
                Log.d("BackgroundPanel", "onItemUpdate. backgroundGuid:" + currentBackground.guid + " position:" + foundPosition);
                if (foundPosition >= 0 && adapter.getItemCount() > foundPosition) {
                    // Position 0 is selected, and applied if requested, right away. Any other
                    // position waits until its item is downloaded; until then currentBackground
                    // stays set and the next update tries again.
                    if (foundPosition == 0) {
                        BackgroundItem.BaseItem item = adapter.getItem(foundPosition);
                        selectItem(foundPosition, true);
                        if (currentBackground.replaceOnSelect && item != null) {
                            applyBackgroundItem(foundPosition, item);
                        }
                        // Cleared so that later item updates do not select or apply the same
                        // background again.
                        currentBackground = null;
                    } else {
                        BackgroundItem.BaseItem temp = adapter.getItem(foundPosition);
                        if (temp != null && temp.isReady()) {
                            scrollToPosition(foundPosition);
                            // selectBackgroundByGuid looks the position up again and either
                            // applies the item or only selects it, depending on replaceOnSelect.
                            selectBackgroundByGuid(currentBackground.guid, currentBackground.replaceOnSelect);
                            currentBackground = null;
                        }
                    }
                } else {
                    // The brush toolbar is shown only when the current edit already has a
                    // background guid.
                    setVisible(!TextUtils.isEmpty(getCurrentGuid()));
                }
            }
        }
    };
    public final Animator.AnimatorListener hideMentionListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            // mentionView is created lazily by showMentionView, so it can still be null here.
            if (mentionView == null) return;
            // Hiding it at the end of the fade stops the transparent view from staying in the
            // viewer layout.
            mentionView.setVisibility(View.GONE);
        }
    };
    public final View.OnClickListener toolClickListener = v -> onToolClicked(v);
    public final View.OnClickListener sizeClickListener = v -> onSizeClicked(v);
    /**
     * Both branches key the task with DownloadKey.Keys.background(guid). The metadata form is used
     * when the item carries download metadata; otherwise the task is built from the guid alone.
     */
    public static DownloadTasks.Task createDownloadTask(String guid, @Nullable DownloadMetadata backgroundInfo) {
        return backgroundInfo != null ? new DownloadTasks.Builder(DownloadKey.Keys.background(guid), backgroundInfo).build() : new DownloadTasks.Builder(DownloadKey.Keys.background(guid), guid).build();
    }

    /**
     * Prefers the mask name stored in the current session state. It falls back to the cutout name
     * of the current image when there is no state or that name is empty.
     */
    public static String getCurrentMaskName() {
        final SessionState sessionState = StatusAccess.INSTANCE.getCurrentSession().getCurrentState();
        return sessionState != null && !TextUtils.isEmpty(sessionState.getMaskCacheName()) ? sessionState.getMaskCacheName() : StatusManager.getInstance().getCurrentImageId() + "_cutout.png";
    }

    /**
     * Checks only whether the cutout file for the current mask name exists in CutoutFiles.
     * onItemClicked and onSourceBitmapLoaded use it to decide whether a mask must be detected
     * first.
     */
    public static boolean isCutoutMissing() {
        return !CutoutFiles.INSTANCE.getFile(getCurrentMaskName()).exists();
    }

    @Nullable
    public final String getCurrentGuid() {
        // Null when no background is applied, which setVisible and createTransition treat as "no
        // background".
        final DataEditCenter.BackgroundEdit backgroundSetting = getDataEditState().getBackgroundEdit();
        return backgroundSetting != null ? backgroundSetting.getBackgroundInfo().guid : null;
    }

    public void setBrushSize(Integer size) {
        brushSize = size;
        // Worked example: size 40 on a 1440-pixel-wide screen gives round(40 × 1.333) = 53 pixels,
        // and showMentionView then previews a 106-pixel circle.
        brushRadius = Math.round(brushSize * screenScale);
        showMentionView();
    }

    /**
     * True only when the edit activity is alive and either it holds a picked image id other than
     * -1 or a stored custom background path names a file that exists. The result decides whether
     * adapter reloads include the custom item.
     */
    public final boolean hasCustomImage() {
        final String filename = PreferenceHelper.getCustomBackgroundPath();
        final boolean fileExists = !StringUtils2.isEmpty(filename) && new File(filename).exists();
        return ActivityUtils.isAlive(getEditActivity()) && (getEditActivity().activeSessionId != -1 || fileExists);
    }

    /**
     * Hidden in onActivityCreated and shown again in onDestroy, so the shared top toolbar's
     * controls are hidden only while this panel exists.
     */
    public final void setToolBarVisibility(int visibility) {
        if (ActivityUtils.isAlive(getEditActivity())) {
            final TopToolBar toolbar = getToolbar();
            if (toolbar != null) {
                toolbar.setControlsVisibility(visibility);
            }
        }
    }

    /**
     * Intentionally empty progress callback handed to ModelHelper.detectMask.
     */
    public static void onAutoDetectProgress(boolean isPreviewing) {
    }

    /**
     * Closes the session that autoDetectMask opened before running the follow-up action, which may
     * be null.
     */
    public static void onAutoDetectFinished(CloseableHolder session, Runnable nextAction) {
        Log.d("BackgroundPanel", "autoDetectMask end");
        session.close();
        if (nextAction != null) {
            nextAction.run();
        }
    }

    /**
     * Shows or hides the brush and eraser toolbar. selectItem shows it only for positions above 0.
     */
    public final void setVisible(boolean visible) {
        toolBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Works like a radio group: only the child whose id matches becomes activated. If no child
     * matches, every child ends up deactivated.
     */
    public final void setActivatedChild(int childId, ConstraintLayout viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            view.setActivated(childId == view.getId());
        }
    }

    private void onDownloadProgress(BackgroundItem.DownloadItem item, double progress) {
        Log.v("BackgroundPanel", "[1] progress=" + progress);
        // The progress value is sent as a RecyclerView change payload, so the row can be rebound
        // with just the progress rather than fully redrawn.
        adapter.notifyItemChanged(adapter.getPositionOf(item.getGuid()), progress);
    }

    public static void onDownloadError(Throwable throwable) throws Exception {
        Log.w("BackgroundPanel", "failed", throwable);
    }

    /**
     * Applies the item first when the download was started with autoApply. It then tells the
     * adapter the download is over and rebinds the row. Each position is looked up by guid,
     * because the list may have changed while downloading.
     */
    private void refreshItemAfterDownload(boolean shouldApply, BackgroundItem.DownloadItem item) throws Exception {
        if (shouldApply) {
            applyBackgroundItem(adapter.getPositionOf(item.getGuid()), item);
        }
        adapter.onDownloadFinished(item.getGuid());
        adapter.notifyItemChanged(adapter.getPositionOf(item.getGuid()));
    }

    private void onDownloadSucceeded(BackgroundItem.DownloadItem item, boolean shouldApply) throws Exception {
        Log.i("BackgroundPanel", "succeeded");
        // item.loadModel() has to finish before the row is refreshed; errors in that chain go to
        // ErrorHandler.DEFAULT.
        addDisposable(item.loadModel().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doFinally(() -> refreshItemAfterDownload(shouldApply, item))
                .subscribe(eu.RxHandlers.ignore(), ErrorHandler.DEFAULT));
    }

    /**
     * A second request for a guid that is already downloading is ignored. The completion observer
     * and the progress subscription are attached before the task is enqueued, and the adapter is
     * marked last, which makes later calls return early at the isDownloading check.
     */
    public final void startDownload(BackgroundItem.DownloadItem item, boolean autoApply) {
        if (adapter.isDownloading(item.getGuid())) {
            return;
        }
        final DownloadTasks.Task task = createDownloadTask(item.getGuid(), item.downloadMetadata);
        final CallbackCompletableObserver completionObserver = new CallbackCompletableObserver(BackgroundPanel::onDownloadError, () -> onDownloadSucceeded(item, autoApply));
        task.completion().J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .b(completionObserver);
        addDisposable(completionObserver);
        addDisposable(task.observeProgress(progress -> onDownloadProgress(item, progress)));
        DownloadTasks.enqueue(task);
        adapter.onDownloadStarted(item.getGuid());
    }

    /**
     * Starts background downloads, without applying them, for up to maxCount items after position.
     * Example: position 3 with maxCount 2 checks items 4 and 5. It stops at the end of the list,
     * skips items that are not downloadable or are already downloaded, and does nothing for a
     * negative position.
     */
    public final void prefetchDownloads(int position, int maxCount, eu.davidea.flexibleadapter.FlexibleAdapter<FlexibleItem> adapter) {
        for (int i = 1; i <= maxCount && position >= 0; i++) {
            final int next = position + i;
            if (next >= adapter.getItemCount()) break;
            final FlexibleItem item = adapter.getItem(next);
            if (!(item instanceof BackgroundItem.DownloadItem)) continue;
            final BackgroundItem.DownloadItem backgroundItem = (BackgroundItem.DownloadItem) item;
            if (backgroundItem.isReady()) continue;
            startDownload(backgroundItem, false);
        }
    }

    public final void scrollToPosition(int position) {
        final RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // A negative position, such as the -1 for a guid missing from the list, is clamped so
            // the list scrolls to the top.
            layoutManager.scrollToPositionWithOffset(Math.max(position, 0), DimenUtils.getPixels(R.dimen.t2dp));
        }
    }

    /**
     * When no cutout exists on disk and the item sits past position 1, mask detection runs first
     * and the background is applied in its completion. Positions 0 and 1 are always selected and
     * applied directly.
     */
    public final void onItemClicked(int position, BackgroundItem item) {
        Log.v("BackgroundPanel", "item  :" + item.getGuid() + " be clicked, trigger auto detect or apply");
        if (isCutoutMissing() && position > 1) {
            autoDetectMask(() -> autoDetectThenApply(position, item));
        } else {
            selectItem(position, true);
            applyBackgroundSetting(item);
        }
    }

    /**
     * Items that are not downloadable produce a null edit, which clears the background. A
     * downloadable item with null info returns early and leaves the edit state as it was.
     */
    public final void applyBackgroundSetting(BackgroundItem item) {
        DataEditCenter.BackgroundEdit backgroundSetting = null;
        if (item instanceof BackgroundItem.DownloadItem) {
            final BackgroundInfo bgInfo = (BackgroundInfo) ((BackgroundItem.DownloadItem) item).model;
            if (bgInfo == null) {
                Log.v("BackgroundPanel", "abort save setting and apply since background info is null");
                return;
            }
            backgroundSetting = new DataEditCenter.BackgroundEdit(bgInfo, maskCacheName);
        }
        Log.v("BackgroundPanel", "set background to edit makeup state and begin update preview. backgroundSetting=" + backgroundSetting);
        getDataEditState().setBackgroundEdit(backgroundSetting);
        applyStyle(getDataEditState(), null);
    }

    /**
     * If ModelHelper reports no model, the panel falls back to selecting position 0 instead of
     * applying the clicked item.
     */
    private void autoDetectThenApply(int position, BackgroundItem item) {
        if (ModelHelper.isAvailable()) {
            runWithDetectedMask(() -> applyBackgroundAt(position, item));
        } else {
            selectItem(0, true);
        }
    }

    private void applyBackgroundAt(int position, BackgroundItem item) {
        // Switching back to the brush tool undoes the reset button that autoDetectMask activated.
        setActivatedChild(R.id.backgroundBrush, toolGroupLayout);
        selectItem(position, true);
        applyBackgroundSetting(item);
    }

    /**
     * Paired with unregisterListeners: registered at the end of onActivityCreated and removed in
     * onDestroy, so strokes reach this panel only while it exists.
     */
    public void registerListeners() {
        TouchDispatcher.getInstance().addTouchDownListener(this);
        TouchDispatcher.getInstance().addTouchMoveListener(this);
        TouchDispatcher.getInstance().addTouchUpListener(this);
    }

    public void unregisterListeners() {
        TouchDispatcher.getInstance().removeTouchDownListener(this);
        TouchDispatcher.getInstance().removeTouchMoveListener(this);
        TouchDispatcher.getInstance().removeTouchUpListener(this);
    }

    /**
     * Chain: the activity prepares mask detection, loadMaskBitmap reads the mask for the current
     * name, the timed session is closed, and then onMaskBitmapReady runs. On error, onDetectError
     * only logs, so onComplete never runs.
     */
    public final void runWithDetectedMask(Runnable onComplete) {
        final CloseableHolder session = getDefaultTimedSession();
        addDisposable(getEditActivity().prepareMaskDetection()
                .J(io.reactivex.schedulers.Schedulers.io())
                .g(Single.fromCallable(BackgroundPanel::loadMaskBitmap))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doAfterTerminate(session::close)
                .subscribe(
                        c13Mask -> onMaskBitmapReady(onComplete, c13Mask),
                        BackgroundPanel::onDetectError
                ));
    }

    private void onMaskBitmapReady(Runnable onComplete, Bitmap c13Mask) throws Exception {
        // The activity shows the mask (not this panel's private applyCachedBitmap). onComplete
        // runs only when the mask animation calls back.
        getEditActivity().showBackgroundMask(c13Mask);
        getEditActivity().playBackgroundMaskAnimation(onComplete::run);
    }

    public static Bitmap loadMaskBitmap() throws Exception {
        return ModelHelper.loadMask(getCurrentMaskName(), null);
    }

    public static void onDetectError(Throwable error) throws Exception {
        Log.w("BackgroundPanel", "handleDetectAnimation failed", error);
    }

    /**
     * Returns without running onComplete if the activity is not alive. Otherwise it activates the
     * reset tool and starts detection. createPreviewChecker regenerates the mask when preview
     * begins, and onAutoDetectFinished closes the session and continues.
     */
    public void autoDetectMask(Runnable onComplete) {
        final FragmentActivity safeActivity = getEditActivity();
        if (!ActivityUtils.isAlive(safeActivity)) return;
        final CloseableHolder session = getDefaultTimedSession();
        Log.d("BackgroundPanel", "autoDetectMask start");
        setActivatedChild(R.id.backgroundReset, toolGroupLayout);
        addDisposable(ModelHelper.detectMask(safeActivity.getSupportFragmentManager(), safeActivity, BackgroundPanel::onAutoDetectProgress, createPreviewChecker(), () -> onAutoDetectFinished(session, onComplete)));
    }

    private void onToolClicked(View view) {
        setActivatedChild(view.getId(), toolGroupLayout);
        // Brush and eraser only switch the MaskHelper mode, and unknown ids only change the
        // activated child.
        switch (view.getId()) {
            case R.id.backgroundBrush:
                maskHelper.setBrushMode(MaskHelper.BrushMode.ADD_BRUSH_STATE);
                break;
            case R.id.backgroundEraser:
                maskHelper.setBrushMode(MaskHelper.BrushMode.DEL_BRUSH_STATE);
                break;
            // Reset rebuilds the BackgroundEdit from the background info alone, without a mask
            // name, and points maskCacheName at the current mask name. It then regenerates the
            // mask through the xt.a_2 chain and calls reapplyMaskState. With no background edit,
            // reset only switches to add-brush mode.
            case R.id.backgroundReset:
                maskHelper.setBrushMode(MaskHelper.BrushMode.ADD_BRUSH_STATE);
                if (getDataEditState().getBackgroundEdit() != null) {
                    final DataEditCenter.BackgroundEdit backgroundSetting = new DataEditCenter.BackgroundEdit(getDataEditState().getBackgroundEdit().getBackgroundInfo());
                    getDataEditState().setBackgroundEdit(backgroundSetting);
                    maskCacheName = getCurrentMaskName();
                    addDisposable(xt.a_2.D(this::regenerateMask).R(io.reactivex.schedulers.Schedulers.io()).J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).P(this::reapplyMaskState, ErrorHandler.DEFAULT));
                }
                break;
        }
    }

    private void regenerateMask() {
        // Reads maskCacheName when it runs, not when it was scheduled.
        generateMask(maskCacheName);
    }

    @WorkerThread
    public io.reactivex.functions.Function<Boolean, Boolean> createPreviewChecker() {
        return this::checkPreviewState;
    }

    /**
     * Null or false means preview was not entered and nothing is generated. On true, the mask for
     * the current mask name is loaded into MaskHelper before true is returned.
     */
    private Boolean checkPreviewState(Boolean enterPreview) throws Exception {
        if (!Boolean.TRUE.equals(enterPreview)) {
            return false;
        }
        generateMask(getCurrentMaskName());
        return true;
    }

    private void reapplyMaskState() throws Exception {
        maskApplied = getDataEditState().isMaskModified();
        // Same pattern as applyMaskState. The completion also returns the tool group to the brush,
        // since the reset button was activated.
        applyStyle(getDataEditState(), this::resetMaskAfterApply);
    }

    private void resetMaskAfterApply() {
        maskApplied = false;
        setActivatedChild(R.id.backgroundBrush, toolGroupLayout);
    }

    private void onSizeClicked(View view) {
        // Holds a brush size rather than an index. The five buttons map to BRUSH_SIZES[0] through
        // [4]; an unknown id leaves 0, so the size stays the same but the clicked view is still
        // activated.
        int newSizeIndex = 0;
        switch (view.getId()) {
            case R.id.drawSize1:
                newSizeIndex = HairDyeBrushHandler.BRUSH_SIZES[0];
                break;
            case R.id.drawSize2:
                newSizeIndex = HairDyeBrushHandler.BRUSH_SIZES[1];
                break;
            case R.id.drawSize3:
                newSizeIndex = HairDyeBrushHandler.BRUSH_SIZES[2];
                break;
            case R.id.drawSize4:
                newSizeIndex = HairDyeBrushHandler.BRUSH_SIZES[3];
                break;
            case R.id.drawSize5:
                newSizeIndex = HairDyeBrushHandler.BRUSH_SIZES[4];
                break;
        }
        if (newSizeIndex > 0) {
            setBrushSize(newSizeIndex);
            // The panel's preview radius and MaskHelper's own brush are updated together so that
            // what is shown matches what is painted.
            maskHelper.setBrushSize(newSizeIndex);
        }
        setActivatedChild(view.getId(), sizeGroupLayout);
    }

    public final void showMentionView() {
        final Activity activity = getEditActivity();
        if (!ActivityUtils.isAlive(activity)) {
            return;
        }
        // The preview view is inflated and added to the viewer layout only once; later calls reuse
        // it and its layout params.
        if (mentionView == null) {
            viewerLayout = (ViewGroup) activity.findViewById(R.id.viewerLayout);
            mentionLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mentionView = View.inflate(activity, R.layout.hair_dye_mention_view, null);
            viewerLayout.addView(mentionView);
        }
        mentionView.setRotation(0f);
        // Cancelling the running fade first lets a quick series of size taps restart the preview
        // at full opacity.
        mentionView.animate().cancel();
        mentionView.setAlpha(1f);
        mentionLayoutParams.height = mentionLayoutParams.width = brushRadius * 2;
        // Centred in the viewer; for example, a 106-pixel square in a 1080-pixel-wide viewer gets
        // x = (1080 − 106) / 2 = 487.
        mentionView.setX((viewerLayout.getWidth() - mentionLayoutParams.width) / 2.0f);
        mentionView.setY((viewerLayout.getHeight() - mentionLayoutParams.height) / 2.0f);
        mentionView.setLayoutParams(mentionLayoutParams);
        mentionView.setVisibility(View.VISIBLE);
        // Stays fully visible for 700 ms, fades out over 200 ms, and hideMentionListener then sets
        // it to GONE.
        mentionView.animate()
                .alpha(0f)
                .setDuration(200)
                .setStartDelay(700)
                .setListener(hideMentionListener);
    }

    public final void loadSourceImage() {
        final SessionManager sessionManager = StatusManager.getInstance().getCurrentSession();
        // onSourceBitmapLoaded receives the bitmap, which creates the MaskHelper.
        addDisposable(createCompareBitmapObservable(sessionManager)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onSourceBitmapLoaded));
    }

    /**
     * Throws NullPointerException when the session, its compare state or that state's file name is
     * null, and also when the buffer loader returns null. Otherwise it copies the buffer into a
     * new ARGB_8888 bitmap of the same size.
     */
    public static Single<Bitmap> createCompareBitmapObservable(final SessionManager sessionManager) {
        return Single.fromCallable(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                if (sessionManager == null || sessionManager.getCompareState() == null || sessionManager.getCompareState().getFileName() == null) {
                    throw new NullPointerException("compare state image buffer is null");
                }
                final ImageBufferWrapper imageBufferWrapper = ImageBufferLoader.load(StatusManager.getCacheFolder() + "/" + sessionManager.getCompareState().getFileName(), false);
                if (imageBufferWrapper != null) {
                    Bitmap bitmap = Bitmaps.createBitmap((int) imageBufferWrapper.getWidth(), (int) imageBufferWrapper.getHeight(), Bitmap.Config.ARGB_8888);
                    imageBufferWrapper.copyTo(bitmap);
                    return bitmap;
                } else {
                    throw new NullPointerException("compare state image buffer is null");
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    private void onSourceBitmapLoaded(Bitmap bitmap) throws Exception {
        sourceImage = new ImageBufferWrapper(bitmap);
        // onMaskUpdated is MaskHelper's update callback, so every mask change ends up in
        // applyMaskState.
        maskHelper = new MaskHelper(StatusManager.getInstance().getCurrentImageId(), sourceImage, getPanZoomView(), this::onMaskUpdated);
        // The mask is seeded from the cache only when a cutout file already exists; otherwise
        // onItemClicked triggers detection later.
        if (!isCutoutMissing()) {
            addDisposable(xt.a_2.D(this::generateMaskFromSource)
                    .R(io.reactivex.schedulers.Schedulers.io())
                    .P(eu.RxHandlers.NO_ACTION, ErrorHandler.DEFAULT));
        }
    }

    private void onMaskUpdated(String cachedMaskName, ByteBuffer buffer) {
        Log.d("BackgroundPanel", "onMaskUpdated: " + cachedMaskName);
        // The buffer is not used here; only the mask name is carried to applyMaskState through
        // UiThread.post.
        UiThread.post(() -> applyMaskState(cachedMaskName));
    }

    private void generateMaskFromSource() {
        generateMask(maskCacheName);
    }

    @WorkerThread
    public final void generateMask(String cachedMaskName) {
        // sourceImage is read once into a local, so a replacement made while this runs does not
        // switch images partway through.
        final ImageBufferWrapper wrapper = sourceImage;
        if (wrapper == null) {
            Log.d("BackgroundPanel", "Cannot find source image");
            return;
        }
        Bitmap bitmap = null;
        try {
            // The mask bitmap is requested at the source image's size, so its pixels line up with
            // the image MaskHelper edits.
            bitmap = ModelHelper.getMaskBitmap(cachedMaskName, wrapper.getSize(), false, true, new HashSet<>());
            if (bitmap == null) {
                Log.d("BackgroundPanel", "getMaskBitmap returns null");
            } else {
                // The buffer holds exactly getByteCount bytes. Rewinding after the copy puts the
                // position back at 0, so MaskHelper reads from the first pixel.
                ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
                buffer.rewind();
                bitmap.copyPixelsToBuffer(buffer);
                buffer.rewind();

                maskHelper.updateMask(buffer);
            }
        } catch (Exception e) {
            // Errors are logged and not rethrown, so callers on the xt.a_2 chains always complete.
            Log.e("BackgroundPanel", "getMaskBuffer error", e);
        } finally {
            // Runs even on error, and also when the bitmap is still null.
            PaintFactory.recycle(bitmap);
        }
    }

    public final Intent createStoreIntent() {
        Log.d("BackgroundPanel", "startIAPWebViewActivity");
        FragmentActivity activity = getActivity();
        // Throws if the fragment is no longer attached to an activity.
        Objects.requireNonNull(activity);
        return ActivityHelper.createWebStoreIntent((Activity) activity, IAPWebStoreHelper.getStoreUrl(CategoryType.BACKGROUND.categoryName, "photoedit_background"), false);
    }

    private void onMoreButtonClicked(View view) {
        // Ignored once the panel is no longer usable, so a late throttled click cannot start an
        // activity.
        if (!ActivityUtils.isUsable(this)) {
            return;
        }
        final Intent intent = createStoreIntent();
        intent.putExtra("KEY_EXTRA_DOWNLOAD_BACK_TO_MAIN", false);
        DownloadUseUtils.putFromPanelFlag(intent, true);
        startActivity(intent);
        new YMKFeatureRoomOperationEvent.OperationEvent(YMKFeatureRoomOperationEvent.Operation.DOWNLOAD).send();
    }

    @Override
    public void updateCompareButton() {
        // The button is always shown. It is enabled when either the current session or the session
        // of the current image can compare.
        if (compareButton != null) {
            compareButton.setVisibility(View.VISIBLE);
            final SessionManager cameraSession = StatusManager.getInstance().getCurrentSession();
            final SessionManager photoSession = StatusManager.getInstance().getSession(StatusManager.getInstance().getCurrentImageId());
            boolean enabled = false;
            if (cameraSession != null && cameraSession.canCompare() || photoSession != null && photoSession.canCompare()) {
                enabled = true;
            }
            compareButton.setEnabled(enabled);
        }
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.BACKGROUND;
    }

    @Override
    public void onTouchDown(float x, float y) {
        // Strokes are ignored until a background is applied. helpToBc is disabled for the length
        // of a stroke and enabled again at touch up, and each call passes the viewer's current
        // scale so MaskHelper can map screen points.
        if (getDataEditState().getBackgroundEdit() == null) {
            return;
        }
        findViewByIdCompat(R.id.helpToBc).setEnabled(false);
        maskHelper.touchDown(x, y, getPanZoomView().getInfo().transform.scale);
    }

    @Override
    public void onTouchMove(float x, float y) {
        if (getDataEditState().getBackgroundEdit() == null) {
            return;
        }
        maskHelper.touchMove(x, y, getPanZoomView().getInfo().transform.scale);
    }

    @Override
    public void onTouchUp(float x, float y) {
        if (getDataEditState().getBackgroundEdit() == null) {
            return;
        }
        findViewByIdCompat(R.id.helpToBc).setEnabled(true);
        maskHelper.touchUp(x, y, getPanZoomView().getInfo().transform.scale);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.panel_backgrounds, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // One thread with a 5-second keep-alive and an unbounded queue. DiscardPolicy drops
        // rejected tasks silently instead of throwing.
        pagingExecutor = new LifecycleThreadPoolExecutor(1, 1, 5L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), ThreadFactories.named("PAGING_UTILS_IO_EXECUTOR"), new ThreadPoolExecutor.DiscardPolicy(), getChildFragmentManager());
        setToolBarVisibility(View.GONE);

        initMoreButton();
        findViewByIdCompat(R.id.editingManualButton).setVisibility(View.GONE);

        viewerLayout = (ViewGroup) Globals.getInstance().getCurrentActivity().findViewById(R.id.viewerLayout);

        recyclerView = (RecyclerView) findViewByIdCompat(R.id.backgroundRecyclerView);
        final RecyclerView.ItemAnimator itemAnimator = new LinearItemAnimator(new LinearInterpolator());
        recyclerView.setItemAnimator(itemAnimator);
        // The adapter gets this panel as its page loader and page listener, so loadPage and
        // onPageLoaded run for its pages.
        adapter = new PagingAdapter<>(this, pagingCallback);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemTouchListener(itemTouchListener);
        adapter.setMode(1);

        initToolBar();
        // maskCacheName must be set before loadSourceImage, because the mask seeding that follows
        // reads it.
        final DataEditCenter.BackgroundEdit backgroundSetting = getDataEditState().getBackgroundEdit();
        if (backgroundSetting != null) {
            maskCacheName = backgroundSetting.getMaskCacheName();
        } else {
            maskCacheName = getCurrentMaskName();
        }
        loadSourceImage();
        registerListeners();
        // the list of backgrounds loads once the panel is made
        addDisposable(createPreviewObservable().P(eu.RxHandlers.NO_ACTION, ErrorHandler.DEFAULT));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        setToolBarVisibility(View.VISIBLE);
        unregisterListeners();
        // maskHelper exists only if the source bitmap finished loading.
        if (maskHelper != null) {
            maskHelper.release();
        }
    }

    @WorkerThread
    @NonNull
    @Override
    public Map<String, BackgroundItem.BaseItem> loadPage(List<String> guids) {
        final Map<String, BackgroundItem.BaseItem> result = new LinkedHashMap<>();
        for (final String guid : guids) {
            final BackgroundOrderUnit.Order.Entry unit = adapter.findOrderEntry(guid);
            if (unit != null) {
                // Items with an order entry are built by type. Built-in and downloaded items use
                // the downloaded info, while in-place items are used only when nothing is
                // downloaded.
                if (TextUtils.equals(guid, "default_original_background")) {
                    result.put(guid, new BackgroundItem.BuildInItem(unit.getGuid()));
                } else if (unit.getType() == BackgroundOrderUnit.BackgroundType.BUILD_IN && unit.getDownloadedInfo() != null) {
                    result.put(guid, new BackgroundItem.BuildInModelItem(unit.getDownloadedInfo()));
                } else if (unit.getDownloadedInfo() != null) {
                    if (unit.getType() == BackgroundOrderUnit.BackgroundType.FREE_DOWNLOADED) {
                        result.put(guid, new BackgroundItem.FreeItem(unit.getDownloadedInfo()));
                    } else if (unit.getType() == BackgroundOrderUnit.BackgroundType.PREMIUM_DOWNLOADED) {
                        result.put(guid, new BackgroundItem.PremiumItem(unit.getDownloadedInfo()));
                    }
                } else if (unit.getInplaceInfo() != null) {
                    if (unit.getType() == BackgroundOrderUnit.BackgroundType.FREE_INPLACE) {
                        result.put(guid, new BackgroundItem.FreeItem(unit.getInplaceInfo()));
                    } else if (unit.getType() == BackgroundOrderUnit.BackgroundType.PREMIUM_INPLACE) {
                        result.put(guid, new BackgroundItem.PremiumItem(unit.getInplaceInfo()));
                    }
                }
            } else {
                // Guids with no order entry are special rows: the original item, the photo-pick
                // button with the newest exported photo, and the custom image when hasCustomImage
                // holds.
                if (TextUtils.equals(guid, "default_original_background")) {
                    result.put(guid, new BackgroundItem.BuildInItem(guid));
                } else if (TextUtils.equals(guid, "PICK_ITEM_BUTTON")) {
                    result.put(guid, new BackgroundItem.PhotoPickItem(guid, loadRecentPhotoThumbnail()));
                } else if (TextUtils.equals(guid, "Background_custom_image") && hasCustomImage()) {
                    final String filePath = PreferenceHelper.getCustomBackgroundPath();
                    if (!TextUtils.isEmpty(filePath)) {
                        // Example: "/a/b/c.jpg" gives the file name "c.jpg" and the folder "/a/b".
                        final String backgroundFileName = filePath.substring(filePath.lastIndexOf('/') + 1);
                        final String backgroundPathPrefix = filePath.substring(0, filePath.lastIndexOf('/'));
                        // Whether the custom item counts as purchased follows the user's premium
                        // status at load time.
                        final boolean isPremiumOperator = getEditActivity().isPremiumUser();
                        final BackgroundInfo backgroundInfo = new BackgroundInfo.Builder()
                                .setGuid(guid)
                                .setFolder(backgroundPathPrefix)
                                .setUsageType(isPremiumOperator ? BackgroundUsageType.PURCHASE : BackgroundUsageType.FREE)
                                .setMetadata("{\"version\":2,\"guid\":\"" + guid + "\",\"thumbnail\":\"" + backgroundFileName + "\",\"background_sticker\":[{\"file_name\":\"" + backgroundFileName + "\",\"align_mode\":\"align_center\",\"sticker_type\":\"static\"}]}")
                                .setVersion(2)
                                .build();
                        final long customImageId = getCustomImageId();
                        result.put(guid, new BackgroundItem.CustomItem(backgroundInfo, isPremiumOperator, customImageId));
                    }
                }
            }
        }
        return result;
    }

    public final long getCustomImageId() {
        // Stays −1 when the activity is not alive.
        long imageId = -1L;
        final Activity activity = getEditActivity();
        if (ActivityUtils.isAlive(activity)) {
            imageId = getEditActivity().activeSessionId;
        }
        return imageId;
    }

    @Override
    public void onPageLoaded(Map<String, BackgroundItem.BaseItem> page) {
        Log.d("BackgroundPanel", "onPageLoaded");
    }

    @Override
    public void onPageFailed(@NonNull PagingUtils.PageFailedException t) {
        Log.w("BackgroundPanel", "onPageFailed", t);
    }

    @Override
    public void resetSelection() {
        adapter.setSelectedPosition(0);
    }

    @WorkerThread
    @Nullable
    public final Bitmap loadRecentPhotoThumbnail() {
        final FragmentActivity activity = getActivity();
        Bitmap preBitmap = null;
        final String PHOTO_DIR_PATH = Exporter.getExportFolder();
        final File photoDir = new File(PHOTO_DIR_PATH);
        if (!photoDir.exists()) {
            photoDir.mkdirs();
        } else if (ActivityUtils.isAlive(activity)) {
            final ContentResolver contentResolver = activity.getContentResolver();
            final String[] projection = new String[]{
                    MediaStore.Images.Media._ID,
                    MediaColumns.projectionColumn(),
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA
            };
            final String wherePattern = MediaStore.Images.Media.DATA + " LIKE ?";
            final String[] whereParams = new String[]{PHOTO_DIR_PATH + '%'};
            final String orderClause = MediaStore.Images.Media.DATE_MODIFIED + " DESC";
            // Newest modified first, so the first row that passes the folder check is the most
            // recent photo.
            final Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, wherePattern, whereParams, orderClause);
            if (cursor == null) {
                return null;
            }
            while (cursor.moveToNext()) {
                try {
                    final String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    final String parentDirPath = new File(path).getParent();
                    // The LIKE prefix also matches files in subfolders and in sibling folders with
                    // the same prefix. For a folder "/x/Photos", both "/x/Photos2/a.jpg" and
                    // "/x/Photos/sub/b.jpg" match the query but fail this check.
                    if (parentDirPath == null || !parentDirPath.equals(PHOTO_DIR_PATH)) {
                        continue;
                    }
                    final long imageId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    preBitmap = MediaStore.Images.Thumbnails.getThumbnail(contentResolver, imageId, MediaStore.Images.Thumbnails.MICRO_KIND, null);
                    break;
                } catch (Throwable e) {
                    Log.i("BackgroundPanel", "setPreviousImage MediaStore.Images.Thumbnails#getThumbnail() failed.");
                }
            }
            cursor.close();
        }
        return preBitmap;
    }

    private void sendPreviewInfo(BackgroundItem.DownloadItem backgroundItem, String backgroundLink) throws Exception {
        IAPStruct.PayloadPreviewInfo payloadPreviewInfo = new IAPStruct.PayloadPreviewInfo();
        // Custom images send an empty guid and their own source type, because they have no store
        // entry.
        payloadPreviewInfo.guid = (backgroundItem.getType() == BackgroundItem.Type.CUSTOM) ? "" : backgroundItem.getGuid();
        payloadPreviewInfo.thumbnail = backgroundLink;
        payloadPreviewInfo.type = "Background";
        payloadPreviewInfo.backAction = "hide";
        payloadPreviewInfo.sourceType = (backgroundItem.getType() == BackgroundItem.Type.CUSTOM) ? "photoedit_background_photo_panel" : "photoedit_background_panel";
        getEditActivity().sendPayloadPreview(payloadPreviewInfo);
    }

    public static String resolveStoreUrl(BackgroundItem.DownloadItem backgroundItem) throws Exception {
        // The preview source is preferred; the preview name is the fallback for building the
        // thumbnail URL.
        if (backgroundItem.getPreviewSource() != null) {
            return IAPWebStoreHelper.getThumbnailUrl(backgroundItem.getPreviewSource(), true);
        }
        return IAPWebStoreHelper.getThumbnailUrlByGuid(backgroundItem.getPreviewName(), true);
    }

    public void markCustomImageSelected() {
        // Queues the custom image to be applied on the next item update, and makes the next
        // session reset skip its reload.
        currentBackground = new BackgroundSetting("Background_custom_image", true);
        skipNextReload = true;
    }

    public static boolean cleanTempHistoryFiles2() {
        try {
            // Returns true when the folder cannot be listed. It returns false when any matching
            // delete fails or anything throws.
            final File workingDir = new File(DownloadFolderHelper.getFolderPath(NetworkTaskManager.getDownloadFolderType()));
            final File[] files = workingDir.listFiles();
            if (files == null) return true;
            boolean allDeleted = true;
            for (final File file : files) {
                if (!file.getName().startsWith("temp_history_")) continue;
                // delete() runs before the && check, so every temp_history_ file is tried even
                // after an earlier failure.
                allDeleted = file.delete() && allDeleted;
            }
            return allDeleted;
        } catch (Throwable e) {
            Log.e("BackgroundPanel", "cleanTempHistoryFiles() fails ", e);
            return false;
        }
    }

    @Override
    public SkuPanel.Callback getSkuCallback() {
        return skuCallback;
    }

    public final SkuPanel.Callback skuCallback = new SkuPanelCallback(this);

    public final void initToolBar() {
        toolBar = findViewByIdCompat(R.id.backgroundToolBar);

        initToolGroup();
        initSizeGroup();
    }

    public final void initMoreButton() {
        moreButtonPopup = new ItemClickBinder(findViewByIdCompat(R.id.moreButtonView), getBeautyMode());
        // Clicks go through the click throttle before onMoreButtonClicked.
        moreButtonPopup.setOnClickListener(getClickThrottle().wrap(this::onMoreButtonClicked));
    }

    public final void initToolGroup() {
        toolGroupLayout = (ConstraintLayout) findViewByIdCompat(R.id.toolGroupLayout);
        for (int index = 0; index < toolGroupLayout.getChildCount(); index++) {
            View view = toolGroupLayout.getChildAt(index);
            view.setOnClickListener(toolClickListener);
        }
        // The brush is the default tool every time the toolbar is built.
        setActivatedChild(R.id.backgroundBrush, toolGroupLayout);
    }

    public final void initSizeGroup() {
        sizeGroupLayout = (ConstraintLayout) findViewByIdCompat(R.id.sizeGroupLayout);
        for (int index = 0; index < sizeGroupLayout.getChildCount(); index++) {
            View view = sizeGroupLayout.getChildAt(index);
            view.setOnClickListener(sizeClickListener);
        }
        // Matches the default brushSize, which is BRUSH_SIZES[2].
        setActivatedChild(R.id.drawSize3, sizeGroupLayout);
    }

    public final void applyStyle(MakeupState dataEditState, Runnable onDone) {
        try {
            // Pending Stylist tasks are cancelled first, so only the latest edit is rendered.
            Stylist.getInstance().cancelPendingTasks();
            BeautifierTaskInfo.Builder taskInfoBuilder = BeautifierTaskInfo.builder().withBackground().withMask().withPreview();
            // The request gets a new MakeupState copied from dataEditState, together with
            // background, mask and preview task flags.
            submitStyleRequest(new Stylist.ApplyRequest.Builder(new MakeupState(dataEditState), taskInfoBuilder.build())
                    .setListener(Stylist.getInstance().defaultListener).setPreview(true).build(), new TaskCallback<BeautifierTaskInfo>() {
                @Override
                public void onSuccess(BeautifierTaskInfo info) {
                    Log.v("BackgroundPanel", "applyStyle success");
                    // onDone runs on both success and failure so that flags such as maskApplied
                    // are always reset. applyBeautifierWithGroup runs only on success.
                    if (onDone != null) {
                        onDone.run();
                    }
                    BackgroundPanel.this.applyBeautifierWithGroup(info, null);
                }

                @Override
                public void onFailure(Throwable throwable) {
                    Log.w("BackgroundPanel", "applyStyle", throwable);
                    if (onDone != null) {
                        onDone.run();
                    }
                }
            });
        } catch (Throwable e) {
            // A synchronous throw is only logged, and onDone is not run in that case.
            android.util.Log.wtf("BackgroundPanel", "updatePreview", e);
        }
    }

    public ThreadPoolExecutor getPagingExecutor() {
        return pagingExecutor;
    }

    /**
     * The static accessors below let ItemTouchListener, LongPressRunnable and ArcMenuListener
     * reach the panel's state and methods.
     */
    public static PagingAdapter<?> getAdapter(BackgroundPanel panel) {
        return panel.adapter;
    }

    public static void selectItemStatic(BackgroundPanel panel, int position, boolean scroll) {
        panel.selectItem(position, scroll);
    }

    public static void scrollToPositionStatic(BackgroundPanel panel, int position) {
        panel.scrollToPosition(position);
    }

    public static void selectBackgroundByGuidStatic(BackgroundPanel panel, String guid, boolean autoApply) {
        panel.selectBackgroundByGuid(guid, autoApply);
    }

    public static View getMentionView(BackgroundPanel panel) {
        return panel.mentionView;
    }

    public static String getCurrentGuidStatic(BackgroundPanel panel) {
        return panel.getCurrentGuid();
    }

    public static BackgroundSetting getCurrentBackground(BackgroundPanel panel) {
        return panel.currentBackground;
    }

    public static BackgroundSetting setCurrentBackground(BackgroundPanel panel, BackgroundSetting setting) {
        panel.currentBackground = setting;
        return setting;
    }

    public static boolean hasCustomImageStatic(BackgroundPanel ctx) {
        return ctx.hasCustomImage();
    }

    public static void applyBackgroundItem(BackgroundPanel panel, int position, BackgroundItem item) {
        panel.applyBackgroundItem(position, item);
    }

    public static void prefetchNearby(BackgroundPanel panel, int position, int maxCount, eu.davidea.flexibleadapter.FlexibleAdapter<FlexibleItem> adapter) {
        panel.prefetchDownloads(position, maxCount, adapter);
    }

    public static ListenableFuture onStyleAppliedStatic(BackgroundPanel panel, BeautifierTaskInfo info, ColorDistanceUnit.ColorGroup group) {
        return panel.applyBeautifierWithGroup(info, group);
    }

    public static void setToolBarVisibilityStatic(BackgroundPanel panel, boolean visible) {
        panel.setVisible(visible);
    }

    public final void applyBackgroundItem(int position, BackgroundItem item) {
        // Three cases. An undownloaded downloadable item is downloaded with autoApply, and
        // refreshItemAfterDownload calls back here. The photo-pick item opens the background
        // picker for a result. Anything else goes through onItemClicked.
        if (!item.isReady() && item instanceof BackgroundItem.DownloadItem) {
            startDownload((BackgroundItem.DownloadItem) item, true);
        } else {
            if (item.getType() == BackgroundItem.Type.PHOTO_PICK) {
                Log.d("BackgroundPanel", "enter photo picker");
                final FragmentActivity safeActivity = getActivity();
                if (ActivityUtils.isAlive(safeActivity)) {
                    final Intent intent = new Intent(safeActivity, BackgroundPickerActivity.class);
                    intent.putExtra("LibraryPickerActivity_STATE", new LibraryPickerActivity.State());
                    safeActivity.startActivityForResult(intent, 543);
                }
            } else {
                onItemClicked(position, item);
                // Premium and custom items also send a store preview, subject to the conditions in
                // fetchPreviewAndSend.
                if (item instanceof BackgroundItem.DownloadItem && (item.getType() == BackgroundItem.Type.PREMIUM || item.getType() == BackgroundItem.Type.CUSTOM)) {
                    fetchPreviewAndSend((BackgroundItem.DownloadItem) item);
                }
            }
        }
    }

    public final void fetchPreviewAndSend(BackgroundItem.DownloadItem item) {
        // Only for users who are not premium, on Play Store builds, outside the China store.
        if (!IAPInfo.getInstance().isPremium() && PackageUtils.isPlayStoreBuild() && !StoreProvider.CURRENT.isChina()) {
            addDisposable(Single.fromCallable(() -> resolveStoreUrl(item))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(url -> sendPreviewInfo(item, url), ErrorHandler.DEFAULT));
        }
    }

    /**
     * A pending selection: the guid to select and whether to apply it once the adapter's list
     * contains it.
     */
    public static class BackgroundSetting {
        public String guid;
        public boolean replaceOnSelect;

        public BackgroundSetting(String bgGuid, boolean shouldApply) {
            this.guid = bgGuid;
            this.replaceOnSelect = shouldApply;
        }
    }

    public xt.a_2 createPreviewObservable() {
        return adapter.reload(hasCustomImage());
    }

    public final void selectItem(int position, boolean scroll) {
        adapter.setSelectedPosition(position);
        if (scroll) {
            UiStateUtils.scrollToCenter(recyclerView, position);
        }
        // Position 0 hides the brush toolbar; any later position shows it.
        setVisible(position > 0);
    }

    private xt.e_2 applyCachedBitmap(Bitmap maskBitmap) throws Exception {
        // Replaces the source image, then regenerates the mask from maskCacheName against the new
        // image.
        sourceImage = new ImageBufferWrapper(maskBitmap);
        generateMask(maskCacheName);
        return xt.a_2.k();
    }

    @FunctionalInterface
    public interface ActionCallback {
        void run();
    }

    @Override
    public void onImageStateChanged(ImageStateChangedEvent imageChanged) {
        super.onImageStateChanged(imageChanged);
        // Only restored image states are handled here; other state changes only reach the
        // superclass.
        if (!imageChanged.isRestored()) {
            return;
        }
        final SessionState sessionState = imageChanged.getNewState();
        final DataEditCenter.BackgroundEdit backgroundSetting = sessionState.getEditData().getBackgroundEdit();
        if (backgroundSetting != null) {
            final String origBgGuid = backgroundSetting.getBackgroundInfo().guid;
            // The restored background is selected again. A custom image first has its path stored
            // and its row replaced, so the row matches the restored file.
            final int selectedPosition = adapter.getPositionOf(origBgGuid);
            saveCustomImageSetting(selectedPosition, backgroundSetting.getBackgroundInfo());
            selectItem(selectedPosition, true);
            maskCacheName = backgroundSetting.getMaskCacheName();
        } else {
            selectItem(0, true);
            maskCacheName = getCurrentMaskName();
        }
        Log.d("BackgroundPanel", "MaskCacheName:" + maskCacheName);
        // The mask is rebuilt after the selection and maskCacheName have been restored.
        addDisposable(xt.a_2.n(() -> buildCompareStateBitmap(sessionState, imageChanged))
                .R(io.reactivex.schedulers.Schedulers.io())
                .P(eu.RxHandlers.NO_ACTION, ErrorHandler.DEFAULT));
    }

    private xt.e_2 buildCompareStateBitmap(SessionState backgroundSetting, ImageStateChangedEvent imageChanged) throws Exception {
        // If the image changed in either the new or the old state, the compare bitmap is reloaded
        // and becomes the new source. Otherwise only the mask is regenerated on the current
        // source.
        if (backgroundSetting.getImageState().isChanged() || imageChanged.getOldState().getImageState().isChanged()) {
            return createCompareBitmapObservable(StatusManager.getInstance().getCurrentSession())
                    .flatMapCompletable(bitmap -> applyCachedBitmap(bitmap)).to(xt.a_2::new);
        } else {
            generateMask(maskCacheName);
            return xt.a_2.k();
        }
    }

    public final void saveCustomImageSetting(int selectedPosition, BackgroundInfo backgroundInfo) {
        // Only the custom image guid is saved; other backgrounds are left alone.
        if (backgroundInfo != null && backgroundInfo.guid.equals("Background_custom_image")) {
            final String filePath = backgroundInfo.getFilePath();
            PreferenceHelper.setCustomBackgroundPath(filePath);
            adapter.replaceCustomItem(selectedPosition, backgroundInfo);
        }
    }

    public final void selectBackgroundByGuid(@Nullable String guid, boolean autoApply) {
        // An empty or null guid does nothing. The list scrolls only when the target row is not
        // already visible.
        if (!TextUtils.isEmpty(guid)) {
            int position = adapter.getPositionOf(guid);
            final BackgroundItem.BaseItem item = adapter.getItem(position);
            if (item != null) {
                if (autoApply) {
                    applyBackgroundItem(position, item);
                } else {
                    selectItem(position, !UiStateUtils.isItemVisible(recyclerView, position));
                }
            }
        }
    }

    @Override
    public void onSessionReset() {
        // A reload is skipped once after markCustomImageSelected, so the queued custom selection
        // is not reloaded again.
        if (skipNextReload) {
            skipNextReload = false;
            return;
        }
        addDisposable(adapter.reload(hasCustomImage()).P(eu.RxHandlers.NO_ACTION, ErrorHandler.DEFAULT));
    }

    @Override
    public xt.a_2 createTransition(TemplateSession session) {
        final DataEditCenter.BackgroundEdit sessionSetting = getDataEditState().getBackgroundEdit();

        // Queues the session's background and reloads the adapter so pagingCallback can select it.
        // needReplace is true when the guid differs from the current one, for example when the
        // current background is A and the session has B. An empty session guid maps to
        // default_original_background, and it is applied only if a background was set before.
        if (session != null) {
            boolean needReplace;
            if (sessionSetting == null) {
                needReplace = !TextUtils.isEmpty(session.getBackgroundGuid());
            } else {
                needReplace = !TextUtils.equals(session.getBackgroundGuid(), sessionSetting.getBackgroundInfo().guid);
            }
            String nextGuid = TextUtils.isEmpty(session.getBackgroundGuid()) ? "default_original_background" : session.getBackgroundGuid();
            currentBackground = new BackgroundSetting(nextGuid, needReplace);
            return adapter.reload(hasCustomImage());
        }

        // With no session there is nothing to select.
        return xt.a_2.k();
    }
}
