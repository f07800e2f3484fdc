/*
 * Drives the live-camera lip panel: a tab row picks a lipstick category (one color, two colors,
 * ombre or lip art), a palette list shows that category's items, and a pattern list and a color
 * picker refine the chosen shade. Clicks on palettes, patterns and tabs, and fling gestures, all
 * lead to onPaletteClick or onNoneItemClick, which reload patterns and intensity and then refresh
 * the selection UI. applyTryout then builds an effect request from the selected palette, the
 * pattern and the seek bar value and hands it to the camera's ApplyEffectCtrl. The selected tab
 * decides getMode (LIP_ART or LIP_STICK), and resetLipArtMode keeps skuUnit's beauty mode in step
 * with it. Atomic flags allow only one lip art sync, one face art sync and one palette reload at a
 * time, and seekBarUpdating holds off seek bar updates until an apply finishes.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel;

import app.live.BeautyModeSkuManager;
import app.live.LiveBaseFragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper;
import com.torletro.youcammakeup.kernelctrl.sku.SkuInfo;
import com.torletro.youcammakeup.kernelctrl.sku.SkuManager;
import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.pf.common.android.PackageUtils;
import com.pf.common.concurrent.CallingThread;
import com.pf.common.network.DownloadTask;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.makeupcam.camera.BeautyModeManager;
import com.pf.makeupcam.camera.LiveMakeupCtrl;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.MakeupItemType;
import com.pf.ymk.model.YMKPrimitiveData;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.CameraCtrl;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.FlingGestureListener;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.LiveCameraView;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.CLFlurryAgentHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.EventHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.PageEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.PostfixKey;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMK1To1TryoutEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKApplyBaseEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKTryoutEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.types.CategoryType;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateSession;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.SkuTemplateUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.event.EventUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.ItemActionUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudExportHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.VideoConsultationUtility;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPStruct;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.ColorPickerAdjuster;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.ColorPickerListener;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.ColorPickerUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.lipstick.LipstickPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.lipstick.LipstickTabCategoryAdapter;

import dr.PanelViews;

import e8.SectionMonitor;

import fq.UiThread;

import gd.ColorCache;
import gd.PaletteHistory;

import app.core.CloseableHolder;
import app.core.ItemClickBinderX;
import app.core.UiStateUtils;

import app.ui.DatabaseAccess;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import jr.CompletableObservers;
import jr.ErrorConsumers;
import jr.SingleObservers;

import kr.ActivityUtils;
import kr.CollectionUtils;
import kr.DimenUtils;
import kr.StringUtils2;

import app.core.ItemClickBinder;
import app.editing.BaseLiveAdapter;
import app.editing.ColorItemAdapter;


import org.checkerframework.checker.nullness.compatqual.NullableDecl;

import pq.Threads;

import app.helpers.FeatureFlags;



import tracking.FeatureTryoutEvent;

import u7.PatternColorDao;
import u7.PatternColorRecord;

import vb.FaceArtManager;
import vb.LipArtManager;
import vb.PremiumMakeupManager;

import w.BarrierView;

public final class CameraLipstickPanel extends CameraPatternPalettePanel {

    private static final String TAG = "CameraLipstickPanel";

    /**
     * Gloss is the fallback texture whenever no pattern is selected or the selected pattern
     * resolves to LipstickType.NONE; onReset also puts currentLipstickType back to it.
     */
    public final YMKPrimitiveData.LipstickType DEFAULT_LIPSTICK_TYPE = YMKPrimitiveData.LipstickType.GLOSS;

    /**
     * The same object that createPaletteAdapter returns to the base class, kept here with its lip
     * art type; bindItemAction may replace it with the adapter that bindItemPanel returns.
     */
    public CameraPaletteAdapter.LipArtPaletteAdapter paletteAdapter2;
    public ColorPickerUnit colorPickerUnit;
    public SeekBarUnit seekBarUnit;
    /**
     * Set when the user starts dragging the seek bar; shouldSkipUpdate consumes it once, so the
     * first check after a touch returns false even while an apply is pending.
     */
    public boolean seekBarBusy;
    public RecyclerView tabRecyclerView;
    public LipstickTabCategoryAdapter tabCategoryAdapter;
    /** The tab loader that onActivityCreated starts; reloadSku waits for it, as it selects a tab of its adapter. */
    private xt.a_2 tabLoader;
    /**
     * Looked up in onActivityCreated; updatePatternMenu shows it only for general SKUs outside lip
     * art.
     */
    public View cameraPatternMenuContainer;
    /**
     * The last texture type chosen by updatePaletteTexture; selectCurrentPattern and
     * onPatternCheckResult use its GUID to select the matching pattern again after a reload.
     */
    public YMKPrimitiveData.LipstickType currentLipstickType = DEFAULT_LIPSTICK_TYPE;
    /**
     * True from a user seek bar change until the resulting applyTryout succeeds or fails and
     * clears it; while it is true, shouldSkipUpdate reports a skip.
     */
    public final AtomicBoolean seekBarUpdating = new AtomicBoolean(false);
    /**
     * getAndSet(true) in fetchLipArtPalette claims this flag, so a call made while a lip art sync
     * is running starts no second one; faceArtFetching does the same for the face art sync, and
     * paletteLoading for refreshPalettes.
     */
    public final AtomicBoolean lipArtFetching = new AtomicBoolean(false);
    public final AtomicBoolean faceArtFetching = new AtomicBoolean(false);
    public final AtomicBoolean paletteLoading = new AtomicBoolean(false);

    /**
     * Returned by getSkuPanelListener; the seek bar's touch callback reports through it.
     */
    public SkuPanel.Listener skuPanelListener10 = new LipColorEventAction(this);

    /**
     * Switches the global beauty mode to lip art and refreshes it on the camera view, then applies
     * the current face art selection again; face art is sent only when its selected list is
     * non-empty and face art is enabled, always with the effect flag set to false.
     */
    @WorkerThread
    public static void applyLipArtMode(final LiveCameraView cameraView) {
        BeautyModeManager.getInstance().setMode(BeautyMode.LIP_ART);
        CameraBasePanel.refreshFaceArt(cameraView, BeautyMode.LIP_ART);

        if (!CollectionUtils.isEmpty(BeautyModeManager.getInstance().getSelectedList(BeautyMode.FACE_ART))
                && BeautyModeManager.getInstance().isEnabled(BeautyMode.FACE_ART)) {

            ApplyEffectCtrl.ApplyTask applyTask = cameraView.getApplyEffectCtrl().newRequest()
                    .setMode(BeautyMode.FACE_ART)
                    .setItem(BeautyModeManager.getInstance().getSelectedList(BeautyMode.FACE_ART))
                    .setFlag(false)
                    .build();

            cameraView.getApplyEffectCtrl().apply(applyTask);
        }
    }

    /**
     * Counterpart of applyLipArtMode for plain lipstick; unlike applyLipStickModeAndReset it
     * leaves the button helper's pattern alone and always passes false as the effect flag.
     */
    @WorkerThread
    public static void applyLipStickMode(final LiveCameraView cameraView) {
        BeautyModeManager.getInstance().setMode(BeautyMode.LIP_STICK);
        CameraBasePanel.refreshLipStick(cameraView, BeautyMode.LIP_STICK, false);
    }

    /**
     * Tags the preview with the lip art panel source before the CameraCtrl shows it;
     * showPreviewForPattern checks that camera is a CameraCtrl before it calls here.
     */
    private void applyLipArtPreview(final IAPStruct.PayloadPreviewInfo previewInfo) throws Exception {
        previewInfo.sourceType = "livecam_lipart_panel";
        ((CameraCtrl) cameraCtrl).showIapPreview(previewInfo);
    }

    private List<SkuUnit.SkuItem> fetchPalettes() throws Exception {
        final SectionMonitor.Section monitor = SectionMonitor.start(TAG, "getPalettes");
        final List<SkuUnit.SkuItem> palettes = getPaletteItems(getCurrentTabCategory());
        monitor.close();
        return palettes;
    }

    /**
     * Updates the palette list, sets the adapter on the recycler, and only then lets
     * setupPatternMenu register the click handlers on it. The outer monitor from
     * initPaletteRecyclerView is closed last, so its timing spans both the query and the display.
     */
    private void showPalettes(SectionMonitor.Section monitor, List<SkuUnit.SkuItem> items) throws Exception {
        final SectionMonitor.Section monitor2 = SectionMonitor.start(TAG, "setPalettes");
        updateBottomBarVisibility();
        paletteAdapter2.setItems(items);
        monitor2.close();

        getPaletteRecyclerView().setAdapter(paletteAdapter2);
        setupPatternMenu();
        onPaletteMenuReady();
        hideSkuMenu();
        monitor.close();
    }

    /**
     * Runs when skuUnit binds a SKU: the tab returns to ONE_COLOR and skuUnit's mode is realigned
     * before the SKU's custom colors and the unit are bound. The reload passes true for
     * isFaceArtChanged when the effect is off, and the busy handle is closed by a step on the
     * reload chain.
     */
    private void onSkuBound(final SkuUnit current, final SkuInfo skuInfo, boolean enabled) {
        tabCategoryAdapter.setSelectedCategory(LipstickPanel.TabCategory.ONE_COLOR);
        tabCategoryAdapter.notifyDataSetChanged();
        resetLipArtMode();
        showSkuInfo(skuInfo.getMetadata());
        showProductInfo(current);

        final CloseableHolder busyHandle = getLiveService();
        reloadSku(!buttonHelper.isEffectEnabled())
                .s(this::refreshSkuPanel)
                .r(busyHandle::close)
                .b(CompletableObservers.ignoreResult());
    }

    /**
     * The layout manager and the tab binding wait for the tab list's first layout pass. The
     * listener removes itself, so this runs only once, and the adapter is attached in a UI task
     * posted afterwards.
     */
    private xt.e_2 initTabRecyclerView() throws Exception {
        tabRecyclerView = (RecyclerView) findPanelView(R.id.tabRecyclerView);
        tabRecyclerView.setItemAnimator(null);
        tabRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                tabRecyclerView.removeOnLayoutChangeListener(this);
                tabRecyclerView.setLayoutManager(new LinearLayoutManager(CameraLipstickPanel.this.getActivity(), RecyclerView.HORIZONTAL, false));
                LipstickPanel.distributeTabWidths(tabRecyclerView, tabCategoryAdapter);

                UiThread.post(() -> bindAdapter());
            }

            private void bindAdapter() {
                CameraLipstickPanel.this.tabRecyclerView.setAdapter(tabCategoryAdapter);
            }
        });
        return xt.a_2.k();
    }

    /**
     * Clicking the tab that is already selected does nothing. Otherwise the tab is switched and
     * the lip art and face art syncs start for the new tab; the view passed is null, so a face art
     * error is only logged and no premium dialog appears.
     */
    private boolean onTabClick(final BaseLiveAdapter.ItemViewHolder holder) {
        final int position = holder.getAdapterPosition();
        if (position == tabCategoryAdapter.getSelectedPosition()) {
            return true;
        }
        switchTabCategory(tabCategoryAdapter.getItem(position).getCategory());
        fetchLipArtPalette(getCurrentTabCategory(), null);
        return true;
    }

    /**
     * teachingMode, passed to getTabMode, is true when lip art is not disabled for the current
     * photo or video mode, or when the fetched lip art status is true. The category is selected
     * before the adapter is bound to the tab list.
     */
    private xt.e_2 createTabAdapter(final LipstickPanel.TabCategory category, final Boolean premiumInfo) throws Exception {
        final boolean teachingMode = !PremiumMakeupManager.INSTANCE.isLipArtDisabled(cameraCtrl.isVideoMode()) || premiumInfo;
        tabCategoryAdapter = new LipstickTabCategoryAdapter(getActivity(),
                resolveMode(),
                LipstickPanel.getTabMode(teachingMode));
        tabCategoryAdapter.setOnItemClickListener(this::onTabClick);
        tabCategoryAdapter.setSelectedCategory(category);
        return xt.a_2.k();
    }

    /**
     * Runs after the tab loader finishes in onActivityCreated. The tab row is shown only when the
     * bound SKU is general, and nothing changes while no SKU unit exists.
     */
    private void restoreSelectedSku() throws Exception {
        final SkuUnit unit = skuUnit;
        if (unit != null) {
            setTabVisible(unit.isGenericSku());
        }
    }

    /**
     * Clears the current SKU selection and then reloads patterns through loadPatternItems2; for a
     * general SKU without lip art, that only refreshes the UI.
     */
    private xt.e_2 resetSkuSelection() throws Exception {
        clearSkuSelection();
        return loadPatternItems2();
    }

    /**
     * Completion step of onPaletteClick: shows a preview for the selected pattern, refreshes the
     * palette state and the pattern menu, and updates the texture. The purchase state is refreshed
     * only in video mode or once preview is ready.
     */
    private void onPaletteSelectedRefresh() throws Exception {
        showPreviewForPattern(skuUnit.getSelectedPattern().getGuid());
        refreshPaletteState();
        updatePatternMenuVisibility();
        updatePaletteTexture();
        if (cameraCtrl.isVideoMode() || isReadyForPreview) {
            refreshPurchaseState();
        }
    }

    /**
     * The palette's state after a pick, a texture tap or a colour changed in the open picker (its
     * onColorsChanged): as the base's, and a colour the user changed in the picker goes on the
     * selected palette and on the camera (the picker's live preview).
     */
    @Override
    public void refreshPaletteState() {
        super.refreshPaletteState();
        if (colorPickerUnit != null && colorPickerUnit.isVisible() && colorPickerUnit.isModified() && paletteAdapter2.hasSelection()) {
            paletteAdapter2.getSelectedItem().setPaletteColors(colorPickerUnit.getColors());
            updatePreview();
        }
    }

    /**
     * The lipstick's purchase state after a pick, as its base's: the choice goes on the camera
     * (the preview), the selection is logged, and live shopping and replay refresh their purchase bar.
     */
    private void refreshPurchaseState() throws Exception {
        updatePreview();
        updateSelectionUi();
        if (isLiveShopping || isLiveReplay) {
            updatePurchaseBar();
        }
    }

    /**
     * Runs after a pattern click's intensity load. It clears the SKU selection and refreshes the
     * palette state, the pattern menu, the purchase state (only in video mode or once preview is
     * ready) and the texture, without showing a preview.
     */
    private void refreshAfterPatternClick() throws Exception {
        clearSkuSelection();
        refreshPaletteState();
        updatePatternMenuVisibility();
        if (cameraCtrl.isVideoMode() || isReadyForPreview) {
            refreshPurchaseState();
        }
        updatePaletteTexture();
    }

    /**
     * Error handler of the face art sync. The error is always logged; the premium dialog and the
     * item's premium badge are touched only when a palette item view was passed in, as
     * onDefaultLipArtClick does.
     */
    private void showPremiumError(final View itemView, Throwable throwable) throws Exception {
        Log.e(TAG, "queryPremiumMakeupItem error.", throwable);
        if (itemView != null) {
            LipstickPanel.showPremiumDialog(getActivity());
            LipstickPanel.setPremiumVisible(itemView, false);
        }
    }

    /**
     * A true result means the palette count no longer matches the list, so the list is rebuilt
     * with forceReload, which skips the SKU category load.
     */
    private void onLipArtPreviewEnabled(final Boolean isLipArtEnabled) throws Exception {
        if (isLipArtEnabled) {
            refreshPalettes(true);
        }
    }

    private void onFaceArtPreviewEnabled(final Boolean isFaceArtEnabled) throws Exception {
        if (isFaceArtEnabled) {
            refreshPalettes(true);
        }
    }

    /**
     * After a reload, a selected palette whose GUID differs from the default BeautyModeManager's
     * selected GUID for the current mode is deselected (position -1), so the highlight matches the
     * applied item. Texture, seek bar and pattern menu then follow the new selection.
     */
    private void refreshPaletteAfterLoad() throws Exception {
        if (paletteAdapter2.hasSelection() &&
                !Objects.equals(paletteAdapter2.getSelectedItem().getGuid(),
                        BeautyModeManager.getDefault().getSelectedGuid(getCurrentMode()))) {
            paletteAdapter2.setSelection(-1);
        }
        updatePaletteTexture();
        updateSeekBarVisibility();
        updatePatternMenu();
    }

    /**
     * Result step of applyPatternGuid: the first palette GUID found for the pattern becomes the
     * selected palette and is paired with the pattern, both under DEFAULT_SKU. With no GUIDs the
     * selection stays as it was; the non-forced refresh also reloads the SKU category.
     */
    private void addSkuItems(final String patternGuid, final List<String> paletteGuids) throws Exception {
        if (!CollectionUtils.isEmpty(paletteGuids)) {
            final SkuMetadata skuInfo = SkuManager.DEFAULT_SKU;
            skuUnit.setSelectedPalette(new SkuUnit.SkuItem(skuInfo, paletteGuids.get(0), taskInfo));
            skuUnit.setSelectedPattern(new SkuUnit.PatternSku(skuInfo, patternGuid, taskInfo));
        }
        refreshPalettes(false);
        tabCategoryAdapter.notifyDataSetChanged();
    }

    /**
     * In a live demo the event goes out as a live event keyed by SKU, item, pattern, color code
     * and texture. Otherwise the SKU info is filled into the tryout event and its SKU event is
     * sent. The tryout event is returned on both paths.
     */
    private YMKTryoutEvent buildTryoutEvent(YMK1To1TryoutEvent.Operation operation) throws Exception {
        final YMKTryoutEvent tryoutEvent = EventHelper.createTryoutEvent(getCurrentMode().getEventFeature(),
                getEventSource(),
                buttonHelper,
                operation);

        if (isLiveDemo) {
            sendEvent(FeatureTryoutEvent.create(getBeautyMode().getEventFeature(),
                    Collections.singletonList(getBeautyModeSettings()),
                    ImmutableList.of(
                            PostfixKey.SKU_GUID,
                            PostfixKey.ITEM_GUID,
                            PostfixKey.PATTERN_GUID,
                            PostfixKey.COLOR_CODE,
                            PostfixKey.TEXTURE)));
        } else {
            YMKApplyBaseEvent.fillSkuInfo(getCurrentMode().getEventFeature(), getBeautyModeSettings(), tryoutEvent);
            tryoutEvent.getSkuEvent().send();
        }
        return tryoutEvent;
    }

    /**
     * Selects the tab derived from the palette, realigns skuUnit's mode, and closes the monitor
     * opened in updateCategoryByPalette.
     */
    private void resetLipstickCategory(final LipstickPanel.TabCategory tabCategory, final SectionMonitor.Section monitor) {
        tabCategoryAdapter.setSelectedCategory(tabCategory);
        resetLipArtMode();
        monitor.close();
    }

    /**
     * Handler for the none item, ignored when that item is already selected or while buttonHelper
     * is busy. After clearing, lip art mode stays when BeautyModeManager still has a lip art GUID
     * selected; otherwise plain lipstick comes back with its pattern reset. The page event is sent
     * with empty values.
     */
    private boolean onPatternItemClick(final BaseLiveAdapter.ItemViewHolder holder) {
        if (holder.getAdapterPosition() == paletteAdapter2.getSelectedPosition()) {
            return true;
        }

        if (buttonHelper.isBusy()) {
            return true;
        }

        LiveBaseFragment.logTryoutEventFalse();
        onNoneItemClick(holder.getAdapterPosition());
        if (StringUtils2.isEmpty(BeautyModeManager.getInstance().getSelectedGuid(BeautyMode.LIP_ART))) {
            applyLipStickModeAndReset();
        } else {
            applyLipArtMode(cameraCtrl);
        }
        logSelectionEvent("", "", "");
        return true;
    }

    /**
     * Clicking the selected lip art item again, for a non-premium user in photo mode with a
     * pattern selected, does not apply it again: it opens the subscription page when a preview is
     * available and the pattern is premium, and returns in either case. Other clicks are dropped
     * while busy and otherwise go to onPaletteClick.
     */
    private boolean onLipArtClick(final BaseLiveAdapter.ItemViewHolder holder) {
        if (holder.getAdapterPosition() == paletteAdapter2.getSelectedPosition() &&
                !IAPInfo.getInstance().isPremium() &&
                patternAdapter.hasSelection() && !cameraCtrl.isVideoMode()) {
            final YMKPrimitiveData.Pattern premiumInfo = patternAdapter.getSelectedItem().getPatternSku().getData();
            if (cameraCtrl instanceof CameraCtrl
                    && ((CameraCtrl) cameraCtrl).isPreviewAvailable()
                    && premiumInfo.isPremium()) {
                ((CameraCtrl) cameraCtrl).openSubscription(null);
                new PageEvent.Builder().setSource("livecam_lipart_panel").send();
            }
            return true;
        }

        if (buttonHelper.isBusy()) {
            return true;
        }

        LiveBaseFragment.logTryoutEventFalse();
        onPaletteClick(holder.getAdapterPosition());
        return true;
    }

    /**
     * Replaces the placeholder at the clicked position with a DEFAULT_SKU item built from the
     * first palette GUID, then selects and applies it; an empty list leaves the placeholder in
     * place.
     */
    private void applyLipStickItem(final int position, final List<String> item) throws Exception {
        if (!CollectionUtils.isEmpty(item)) {
            final String name = item.get(0);
            final SkuUnit.SkuItem skuItem = new SkuUnit.SkuItem(SkuManager.DEFAULT_SKU, name, taskInfo);
            paletteAdapter2.replaceItem(skuItem, position);
            paletteAdapter2.setSelection(position);
            onPaletteClick(position);
        }
    }

    /**
     * Downloads the tapped in-place item and shows progress as a percentage: a fraction of 0.42
     * sets 42. It then looks up the palette GUIDs stored for the downloaded GUID and applies the
     * first at the position captured at click time. A failure shows a network error, and the chain
     * also hides the progress container.
     */
    private boolean onInplaceLipArtClick(final BaseLiveAdapter.ItemViewHolder holder) {
        final int adapterPosition = holder.getAdapterPosition();
        final ColorItemAdapter.ColorItem viewModel = paletteAdapter2.getItem(adapterPosition);
        final View downloadItemProgressContainer = holder.itemView.findViewById(R.id.downloadItemProgressContainer);
        downloadItemProgressContainer.setVisibility(View.VISIBLE);
        final String paletteGuid = viewModel.getSkuItem().getGuid();

        addDisposable(PremiumMakeupManager.INSTANCE.download(paletteGuid,
                storeInfoProgress -> {
                    final ProgressBar downloadProgress = (ProgressBar) holder.itemView.findViewById(R.id.downloadItemProgress);
                    downloadProgress.setProgress((int) (storeInfoProgress.getFraction() * 100.0));
                })
                .observeOn(DatabaseAccess.SCHEDULER)
                .flatMap(result -> loadLipArtPalette(paletteGuid, result))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnError(e -> showDownloadError(e))
                .doAfterTerminate(() -> hideProgress(downloadItemProgressContainer))
                .subscribe(strings -> applyLipStickItem(adapterPosition, strings), ErrorConsumers.LOG));
        return true;
    }

    /**
     * Acts only when this item is not already selected. With a network connection it starts a sync
     * for the LIP_ART tab, passing the item view so a failed face art sync can show the premium
     * dialog, and marks the item premium; without one it shows a network error.
     */
    private boolean onDefaultLipArtClick(final BaseLiveAdapter.ItemViewHolder holder) {
        if (paletteAdapter2.getSelectedPosition() != holder.getAdapterPosition()) {
            if (YMKNetworkAPI.isNetworkAvailable()) {
                fetchLipArtPalette(LipstickPanel.TabCategory.LIP_ART, holder.itemView);
                LipstickPanel.setPremiumVisible(holder.itemView, true);
            } else {
                PremiumMakeupManager.INSTANCE.showNetworkError(null, getActivity());
            }
        }
        return true;
    }

    /**
     * Completion step of loadPatternItems2: selects again the pattern whose GUID matches
     * currentLipstickType if the pattern list holds it, then refreshes the selection UI in either
     * case.
     */
    private void selectCurrentPattern() throws Exception {
        final int patternPosition = patternAdapter.indexOfGuid(currentLipstickType.getId());
        if (patternPosition != -1) {
            skuUnit.setSelectedPattern(patternAdapter.getItem(patternPosition).getPatternSku());
        }
        updateSelectionUi();
    }

    /**
     * Receives the intensity from fetchIntensity and sets it on the seek bar.
     */
    private xt.e_2 loadSkuItemsObservable(Integer initValue) throws Exception {
        seekBarUnit.setProgress(initValue);
        return xt.a_2.k();
    }

    /**
     * The base class reloads the patterns when needsPatternReload says so. Otherwise the current
     * list is kept and only the pattern matching currentLipstickType is selected again, if it is
     * present.
     */
    private xt.e_2 onPatternCheckResult(Boolean reload) throws Exception {
        if (reload) {
            return super.selectPatternHolderObservable();
        }
        final int patternPosition = patternAdapter.indexOfGuid(currentLipstickType.getId());
        if (patternPosition != -1) {
            skuUnit.setSelectedPattern(patternAdapter.getItem(patternPosition).getPatternSku());
        }
        return xt.a_2.k();
    }

    /**
     * Lip art items are filtered by photo or video mode; the other tabs ask skuUnit for palettes
     * with the tab's color count and style.
     */
    @WorkerThread
    public final List<SkuUnit.SkuItem> getPaletteItems(final LipstickPanel.TabCategory tabCategory) {
        if (tabCategory == LipstickPanel.TabCategory.LIP_ART) {
            return LipstickPanel.getLipArtPaletteItems(skuUnit.getLipArtItems(), cameraCtrl.isVideoMode());
        } else {
            return skuUnit.getPalettes(
                    tabCategory.paletteCategory.colorCount,
                    tabCategory.paletteCategory.style);
        }
    }

    /**
     * Reads the GUIDs of the selected pattern and the selected palette directly, so both must be
     * selected before the stored color info can be looked up.
     */
    @WorkerThread
    public final PatternColorRecord.ColorInfo getColorData() {
        return buildMakeupInfo(
                skuUnit.getSelectedPattern().getGuid(),
                skuUnit.getSelectedPalette().getGuid(),
                taskInfo);
    }

    /**
     * Database lookup of the stored picker data for a pattern and palette GUID pair, in the task's
     * database.
     */
    @WorkerThread
    public static PatternColorRecord.ColorInfo buildMakeupInfo(final String pattern, final String color, final NetworkTaskManager.TaskGroup taskInfo) {
        return PatternColorDao.getColorInfo(DatabaseAccess.getReadableDatabaseFor(taskInfo), pattern, color);
    }

    /**
     * skuUnit's mode is set after the category because getMode derives from the selected tab.
     * Adapters are created on first use, the lip art tab is recorded as shown, and the palettes
     * reload with forceReload, skipping the SKU category load.
     */
    public final void switchTabCategory(final LipstickPanel.TabCategory category) {
        tabCategoryAdapter.setSelectedCategory(category);
        skuUnit.setBeautyMode(getBeautyMode());

        if (paletteAdapter2 == null || patternAdapter == null) {
            setupRecyclerViews();
        }

        PreferenceHelper.setLipArtTabShown(true);
        refreshPalettes(true);
    }

    /**
     * Maps a palette to its tab: lip art items go to LIP_ART, items with at most one color to
     * ONE_COLOR, and multi-color items to TWO_COLORS when their style's blend mode is two-color,
     * else to OMBRE, which also covers a missing style record. Example: a three-color palette
     * without a two-color blend resolves to OMBRE.
     */
    @WorkerThread
    public static LipstickPanel.TabCategory resolveTabCategory(final @NonNull SkuUnit.SkuItem item, final NetworkTaskManager.TaskGroup taskInfo) {
        if (item.getData().getBeautyMode() == BeautyMode.LIP_ART) {
            return LipstickPanel.TabCategory.LIP_ART;
        }
        if (item.getData().getColorCount() <= 1) {
            return LipstickPanel.TabCategory.ONE_COLOR;
        }

        final YMKPrimitiveData.LipstickStyle lipstickStyle = PanelDataCenter.getLipstickStyle(item.getGuid(), taskInfo);
        return lipstickStyle != null &&
                lipstickStyle.getStyle().isUpperLower() ?
                LipstickPanel.TabCategory.TWO_COLORS :
                LipstickPanel.TabCategory.OMBRE;
    }

    /**
     * Before the tab adapter exists, the tab follows BeautyModeManager: LIP_ART when lip art is
     * enabled, else ONE_COLOR. After that it is the selected tab, or ONE_COLOR when nothing is
     * selected.
     */
    public final LipstickPanel.TabCategory getCurrentTabCategory() {
        return tabCategoryAdapter == null ?
                BeautyModeManager.getInstance().isEnabled(BeautyMode.LIP_ART) ?
                        LipstickPanel.TabCategory.LIP_ART :
                        LipstickPanel.TabCategory.ONE_COLOR :
                tabCategoryAdapter.hasSelection() ?
                        tabCategoryAdapter.getSelectedItem().getCategory() :
                        LipstickPanel.TabCategory.ONE_COLOR;
    }

    /**
     * Does nothing when lip art is disabled for the current camera mode. The lip art sync compares
     * palette counts only when the tab is not LIP_ART, and the face art sync only when it is; for
     * the other sync the palette flow yields false at once. A true result reloads the palettes.
     */
    public final void fetchLipArtPalette(final LipstickPanel.TabCategory tabCategory, final View view) {
        if (PremiumMakeupManager.INSTANCE.isLipArtDisabled(cameraCtrl.isVideoMode())) {
            return;
        }

        // resetLipArtFetching, registered on the chain, clears the flag again so a later call can
        // sync.
        if (!lipArtFetching.getAndSet(true)) {
            addDisposable(LipArtManager.INSTANCE.sync(MakeupItemType.LIP_ART.getTypeName())
                    .g(
                            createPaletteFlow(tabCategory != LipstickPanel.TabCategory.LIP_ART, tabCategory)
                    )
                    .subscribeOn(DatabaseAccess.SCHEDULER)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doAfterTerminate(() -> resetLipArtFetching())
                    .subscribe(enabled -> onLipArtPreviewEnabled(enabled), ErrorConsumers.LOG));
        }

        // Only the face art sync has a custom error handler; showPremiumError needs the view for
        // the dialog.
        if (!faceArtFetching.getAndSet(true)) {
            addDisposable(FaceArtManager.INSTANCE.syncPremium(MakeupItemType.LIP_ART.getTypeName())
                    .g(
                            createPaletteFlow(tabCategory == LipstickPanel.TabCategory.LIP_ART, tabCategory)
                    )
                    .subscribeOn(DatabaseAccess.SCHEDULER)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doAfterTerminate(() -> resetFaceArtFetching())
                    .subscribe(enabled -> onFaceArtPreviewEnabled(enabled), (throwable) -> showPremiumError(view, throwable)));
        }
    }

    /**
     * Creates the color picker with callbacks that read and write the lipstick state in
     * BeautyModeSkuManager and in ColorCache, then binds it to seekBarUnit, which must already
     * exist; init runs last.
     */
    public final void initColorPicker() {
        (colorPickerUnit = ColorPickerUnit.create(this, new ColorPickerListener.Callback() {
            // The live state saved by onEnter before the cached colors are applied; onCancel
            // applies it again once and clears it.
            public AtomicReference<MakeupState.ColorState> lastState = new AtomicReference<>();

            // Builds an apply request from the given settings and the picker colors. Unlike
            // applyTryout it uses preview effect params and sets no extra items, so face art is
            // not merged in.
            private ApplyEffectCtrl.ApplyRequest buildApplyRequest(final MakeupState.BeautyModeSettings settings,
                                                                   final List<YMKPrimitiveData.EyebrowDataSet> colorDataList) throws Exception {
                final ApplyEffectCtrl.ApplyEffectParams applyEffectParams = new ApplyEffectCtrl.ApplyEffectParams.Builder()
                        .mode(getBeautyMode())
                        .palette(settings.getPaletteGuid())
                        .pattern(settings.getPatternGuid())
                        .build();

                return CameraLipstickPanel.this.cameraCtrl.getApplyEffectCtrl().newRequest()
                        .setMode(getBeautyMode())
                        .setPattern(settings.getPatternGuid())
                        .setPalette(settings.getPaletteGuid())
                        .setColors(colorDataList)
                        .setFlag(CameraLipstickPanel.this.buttonHelper.isEffectEnabled())
                        .setEffectParams(PanelDataCenter.buildPreviewParams(applyEffectParams));
            }

            // Only holographic patterns have their palette swatch redrawn after a color pick.
            private void updateHolographic(final MakeupState.ColorState colorState) {
                if (YMKPrimitiveData.LipstickType.fromId(colorState.getPatternGuid()) == YMKPrimitiveData.LipstickType.HOLOGRAPHIC) {
                    paletteAdapter2.refreshCache(colorState.getPaletteGuid());
                }
            }

            // Selects the pattern with the given GUID only when the adapter holds it; the
            // colorDataList argument is not read.
            private xt.e_2 selectPattern(String patternGuid, List colorDataList) throws Exception {
                final int patternPosition = CameraLipstickPanel.this.patternAdapter.indexOfGuid(patternGuid);
                if (CameraLipstickPanel.this.patternAdapter.isValidPosition(patternPosition)) {
                    final SkuUnit.PatternSku patternItem = CameraLipstickPanel.this.patternAdapter.getItem(patternPosition).getPatternSku();
                    CameraLipstickPanel.this.skuUnit.setSelectedPattern(patternItem);
                }
                return xt.a_2.k();
            }

            // Puts the palette's own colors back into the picker and the selected palette item.
            public xt.a_2 resetToPalette() {
                if (paletteAdapter2.hasSelection()) {
                    paletteAdapter2.resetItemCache(paletteAdapter2.getSelectedPosition());
                    paletteAdapter2.getSelectedItem().setColors(colorPickerUnit.getColors());
                    paletteAdapter2.notifyItemChanged(paletteAdapter2.getSelectedPosition());
                }
                // The seek bar takes the intensity of the color selected in the picker;
                // restorePaletteColors needs both a selected palette and a selected pattern.
                seekBarUnit.setProgress(((YMKPrimitiveData.EyebrowDataSet) colorPickerUnit.getColors().get(colorPickerUnit.getSelectedIndex())).getIntensity());
                return PanelDataCenter.restorePaletteColors(getPaletteAdapter().getSelectedItem().getSkuItem().getData(),
                        getPatternAdapter().getSelectedItem().getPatternSku().getData(),
                        BeautyModeManager.getInstance().getFaceData(),
                        getBeautyMode());
            }

            // Acts only when the lipstick state has both a pattern and a palette GUID: the pattern
            // is updated with the given code, the pattern list is reloaded and submitted again,
            // and the matching pattern is selected. Otherwise it returns xt.a_2.k().
            public final xt.a_2 applyPattern(String colorCode) {
                final MakeupState.BeautyModeSettings beautyModeSettings = BeautyModeSkuManager.getLipstickState();

                if (!TextUtils.isEmpty(beautyModeSettings.getPatternGuid()) && !TextUtils.isEmpty(beautyModeSettings.getPaletteGuid())) {
                    return PanelDataCenter
                            .updatePattern(beautyModeSettings.getPatternGuid(), beautyModeSettings.getPaletteGuid(), colorCode)
                            .g(io.reactivex.Single.fromCallable(() -> loadPatterns()).flatMap(list -> setPatterns(list)))
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .flatMapCompletable(list -> selectPattern(colorCode, list)).to(xt.a_2::new);
                }
                return xt.a_2.k();
            }

            // Restores the cached colors when the cached state has any: the picker shows them and
            // the palette is marked customized. The palette reset, the color info save and the
            // pattern update run in that order before the palette state is refreshed; errors are
            // logged, and a step on the chain closes the busy handle.
            @Override
            public void onReset() {
                final SkuUnit.PaletteItem paletteItem = getPaletteAdapter().getSelectedItem().getSkuItem();
                final SkuUnit.PatternSku patternItem = getPatternAdapter().getSelectedItem().getPatternSku();

                final MakeupState.ColorState colorState = getCachedState().getColorState();
                if (colorState != null &&
                        !CollectionUtils.isEmpty(colorState.getColors())) {
                    final List colorDataList = colorState.getColors();
                    final PatternColorRecord.ColorInfo makeupInfo = colorState.getColorInfo();
                    CameraLipstickPanel.this.updateColorPicker(colorDataList);

                    final CloseableHolder closeableHandle = CameraLipstickPanel.this.getLiveService();
                    PaletteHistory.getInstance().markCustomized(paletteItem.getSkuGuid(), paletteItem.getGuid());

                    CameraLipstickPanel.this.addDisposable(resetToPalette()
                            .e(PanelDataCenter.saveColorInfo(patternItem.getGuid(),
                                    paletteItem.getGuid(),
                                    makeupInfo))
                            .e(applyPattern(colorState.getPatternGuid()))
                            .J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .r(closeableHandle::close)
                            .P(() -> onResetDone(colorDataList), e -> logResetError(e)));
                }
            }

            @Override
            public void onCancel() {
                // getAndSet(null) makes a second cancel do nothing until onEnter saves a new
                // state.
                final MakeupState.ColorState colorState = lastState.getAndSet(null);
                if (colorState != null) {
                    CameraLipstickPanel.this.trackApplyFuture(applyColorState(colorState));
                }
            }

            // Removes the customized mark for the selected palette, then resets the picker and the
            // palette item to the palette's stored colors.
            @Override
            public xt.a_2 onRestoreDefault() {
                final SkuUnit.PaletteItem paletteItem = getPaletteAdapter().getSelectedItem().getSkuItem();
                PaletteHistory.getInstance().clearCustomized(paletteItem.getSkuGuid(), paletteItem.getGuid());
                return resetToPalette();
            }

            // Applies the cached colors when the cached state has any, first saving the live
            // lipstick state so onCancel can put it back.
            @Override
            public void onEnter() {
                final MakeupState.ColorState colorState = getCachedState().getColorState();
                if (colorState != null) {
                    lastState.set(BeautyModeSkuManager.getLipstickState());
                    CameraLipstickPanel.this.trackApplyFuture(applyColorState(colorState));
                }
            }

            // Stores the picked rectangle and point for the current pattern and palette, then
            // redraws a holographic swatch; without both GUIDs nothing is saved.
            @Override
            public xt.a_2 onColorPicked(final int left, final int top, final int right, final int bottom, final int centerX, final int centerY, final int rawWidth) {
                final MakeupState.ColorState colorState = BeautyModeSkuManager.getLipstickState();
                if (!TextUtils.isEmpty(colorState.getPatternGuid()) && !TextUtils.isEmpty(colorState.getPaletteGuid())) {
                    return PanelDataCenter
                            .saveColorInfo(
                                    colorState.getPatternGuid(),
                                    colorState.getPaletteGuid(),
                                    createColorInfo(left, top, right, bottom, centerX, centerY, rawWidth))
                            .J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .e(xt.a_2.D(() -> updateHolographic(colorState)));
                }
                return xt.a_2.k();
            }

            // Caches the current lipstick colors only when this palette and pattern pair is not
            // cached yet. Each color's intensity is first set to the state's intensity, cast to
            // int. The entry is stored under the palette GUID with PatternSku.NONE's GUID as the
            // pattern key.
            public void saveColorCache() {
                final MakeupState.BeautyModeSettings settings = BeautyModeSkuManager.getLipstickState();
                // only when the pair is not cached yet
                if (!ColorCache.getInstance().contains(settings.getPaletteGuid(), settings.getPatternGuid())) {
                    List<YMKPrimitiveData.EyebrowDataSet> colorDataList = settings.getColors();
                    for (YMKPrimitiveData.EyebrowDataSet colorData : colorDataList) {
                        colorData.setIntensity((int) settings.getIntensity());
                    }
                    final ColorCache.Entry cacheEntry = new ColorCache.Entry.Builder()
                            .mode(CameraLipstickPanel.this.getBeautyMode())
                            .paletteGuid(settings.getPaletteGuid())
                            .patternGuid(settings.getPatternGuid())
                            .colors(colorDataList)
                            .colorInfo(getColorData())
                            .build();
                    ColorCache.getInstance().put(settings.getPaletteGuid(), SkuUnit.PatternSku.NONE.getGuid(), cacheEntry);
                }
            }

            // Settings without colors call onApplyFailed and return a failed future. Otherwise the
            // picker is refreshed from the stored color info and a request built from these
            // settings is applied.
            public final ListenableFuture<ApplyEffectCtrl.ApplyTask> applyColorState(@NonNull final MakeupState.BeautyModeSettings beautyModeSettings) {
                final List makeupColor = beautyModeSettings.getColors();
                if (makeupColor == null) {
                    CameraLipstickPanel.this.onApplyFailed();
                    return Futures.immediateFailedFuture(new IllegalArgumentException("makeupColor == null"));
                }

                final PatternColorRecord.ColorInfo info = buildMakeupInfo(
                        beautyModeSettings.getPatternGuid(),
                        beautyModeSettings.getPaletteGuid(),
                        CameraLipstickPanel.this.taskInfo);
                CameraLipstickPanel.this.updateColorPickerState(beautyModeSettings.getPatternGuid(), makeupColor, info);

                return CameraLipstickPanel.this.applyEffectCallable(() -> buildApplyRequest(beautyModeSettings, makeupColor));
            }

            // Without a ColorCache entry for the selected palette, an empty MakeupState comes
            // back. With one, the live makeup state is reused, its color state falling back to the
            // lipstick state, and the cached colors overwrite it: the intensity comes from the
            // first cached color, the picked color and the picker rectangle from the cached color
            // info.
            public MakeupState getCachedState() {
                final YMKPrimitiveData.ColorPalette config = CameraLipstickPanel.this.getPaletteAdapter().getSelectedItem().getSkuItem().getData();
                final ColorCache.Entry cacheEntry = ColorCache.getInstance().get(config.getGuid());
                if (cacheEntry == null) {
                    return new MakeupState();
                }

                MakeupState state = BeautyModeSkuManager.getMakeupState();
                state.setColorState(state.getColorState() != null ? state.getColorState() : BeautyModeSkuManager.getLipstickState());

                final List<YMKPrimitiveData.EyebrowDataSet> originColor = cacheEntry.getColors();
                if (!CollectionUtils.isEmpty(originColor)) {
                    final PatternColorRecord.ColorInfo info = cacheEntry.getColorInfo();
                    final MakeupState.ColorState colorState = state.getColorState();
                    colorState.setColors(originColor);
                    colorState.setIntensity(originColor.get(0).getIntensity());
                    colorState.setPickedColor(info.getPickedColor());
                    colorState.setPickerRect(new MakeupState.PickerRect(info.getLeft(), info.getTop(), info.getRight(), info.getBottom()));
                    state.setColorState(colorState);
                }
                return state;
            }

            // Refreshes the palette state through onColorsChanged once the reset chain has
            // completed.
            private void onResetDone(List colorDataList) throws Exception {
                onColorsChanged(colorDataList);
            }

            private void logResetError(Throwable e) throws Exception {
                Log.e(TAG, "[onReset] failed.", e);
            }

            // Loads the pattern list for applyPattern's reload; the result goes to setPatterns.
            private List loadPatterns() throws Exception {
                return CameraLipstickPanel.this.loadPatternItems();
            }

            private io.reactivex.SingleSource<List<app.editing.PatternItems.PatternItem>> setPatterns(List items) throws Exception {
                return CameraLipstickPanel.this.patternAdapter.loadItems(items);
            }

            @Override
            public void onColorsChanged(final List<YMKPrimitiveData.EyebrowDataSet> colorData) {
                CameraLipstickPanel.this.refreshPaletteState();
            }

            @Override
            public void onRefresh() {
                paletteAdapter2.notifyDataSetChanged();
            }

            @Override
            public xt.a_2 onPatternSelected(final ColorPickerAdjuster.PatternItem colorPattern) {
                return applyPattern(colorPattern.id);
            }

            // saveColorCache reads color info through getColorData, which is marked @WorkerThread,
            // so it is wrapped in a step given DatabaseAccess.SCHEDULER.
            @Override
            public xt.a_2 onSave() {
                return xt.a_2.D(this::saveColorCache).R(DatabaseAccess.SCHEDULER);
            }

            @Override
            public void onClose() {
                CameraLipstickPanel.this.onColorPickerClosed();
            }

            public final PatternColorRecord.ColorInfo createColorInfo(int left, int top, int right, int bottom, int centerX, int centerY, int rawWidth) {
                return MakeupState.ColorState.createColorInfo(left, top, right, bottom, centerX, centerY, rawWidth);
            }
        })).bindSeekBar(seekBarUnit);
        colorPickerUnit.init();
    }

    /**
     * Only one reload runs at a time: a call made while paletteLoading is set is dropped, not
     * queued. With forceReload true the palette list is rebuilt without loadSkuCategory; with
     * false the SKU category also reloads. refreshPaletteAfterLoad then brings the selection and
     * the dependent UI in line.
     */
    public final void refreshPalettes(boolean forceReload) {
        if (!paletteLoading.getAndSet(true)) {
            addDisposable(initPaletteObservable().e(
                    forceReload ? xt.a_2.k() : initPatternObservable())
                    .r(() -> resetPaletteLoading())
                    .P(() -> refreshPaletteAfterLoad(), ErrorConsumers.LOG));
        }
    }

    /**
     * After the base class syncs, the lip palette adapter selects the index of skuUnit's selected
     * palette (none while it has none, so that a texture tapped first takes the first lipstick).
     */
    @Override
    public void onPaletteMenuReady() {
        super.onPaletteMenuReady();
        if (skuUnit.getSelectedPalette() != SkuUnit.SkuItem.NONE) {
            paletteAdapter2.setSelection(paletteAdapter2.indexOf(skuUnit.getSelectedPalette()));
        }
    }

    /**
     * Kept as paletteAdapter2 so the rest of the panel can make lip art specific adapter calls.
     */
    @Override
    public CameraPaletteAdapter createPaletteAdapter(boolean isCameraMode) {
        paletteAdapter2 = new CameraPaletteAdapter.LipArtPaletteAdapter(getActivity(), isCameraMode, taskInfo);
        return paletteAdapter2;
    }

    /**
     * Touches report to the SKU panel listener, and user changes schedule applyTryout on the
     * ApplyEffectCtrl executor. The initial progress is 50; the bar is force-hidden in
     * consultation, in SKU-only mode or on the LIP_ART tab, and the indicator is shown when the
     * feature flag is on.
     */
    public final void initSeekBar() {
        seekBarUnit = new SeekBarUnit.SeekBarListener(getView()) {
            // Right after a touch start the check returns false and clears seekBarBusy; otherwise
            // updates are skipped while a seek bar apply is pending.
            @Override
            public boolean shouldIntercept() {
                if (!CameraLipstickPanel.this.seekBarBusy) {
                    return seekBarUpdating.get();
                }
                CameraLipstickPanel.this.seekBarBusy = false;
                return false;
            }

            @Override
            public void onTrackingStarted() {
                CameraLipstickPanel.this.seekBarBusy = true;
                CameraLipstickPanel.this.getDefaultSkuPanelState().onSeekBarTouch();
            }

            @Override
            public void onProgressChanged(int value, boolean fromUser, boolean doAction) {
                // Only user changes apply the effect again; each one sets seekBarUpdating until
                // applyTryout succeeds or fails and clears it.
                if (!fromUser) {
                    return;
                }

                seekBarUpdating.set(true);
                // applyTryout asserts a worker thread, so it is wrapped in a task and run on the
                // ApplyEffectCtrl executor instead of being called from the listener.
                ListenableFutureTask task = ListenableFutureTask.create(() -> applyFromSeekBar());
                CameraLipstickPanel.this.getCameraCtrl().getApplyEffectCtrl().getExecutor().execute(task);
            }

            private ListenableFuture applyFromSeekBar() throws Exception {
                return CameraLipstickPanel.this.applyTryout();
            }
        };

        if (FeatureFlags.Config.isEnabled()) {
            seekBarUnit.setValueTextVisible(true);
        }
        seekBarUnit.setProgress(50);
        if (VideoConsultationUtility.isInConsultation() || skuOnly ||
                getCurrentTabCategory() == LipstickPanel.TabCategory.LIP_ART) {
            seekBarUnit.addFlag(SeekBarUnit.Flag.MODE_FORCE_HIDE);
        }
    }

    /**
     * Premium users are sent to the LIP_ART tab instead. For other users the palette GUIDs of the
     * pattern are looked up and passed to addSkuItems, which selects the first.
     */
    @Override
    public void onPatternChanged(final String patternGuid) {
        if (IAPInfo.getInstance().isPremium()) {
            switchTabCategory(LipstickPanel.TabCategory.LIP_ART);
            return;
        }

        addDisposable(io.reactivex.Single.fromCallable(() -> loadPaletteItems2(patternGuid))
                .subscribeOn(DatabaseAccess.SCHEDULER)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(list -> addSkuItems(patternGuid, list), ErrorConsumers.LOG));
    }

    /**
     * Switches to lipstick mode, clears the button helper's pattern, and refreshes lipstick with
     * the current effect flag.
     */
    @WorkerThread
    public final void applyLipStickModeAndReset() {
        BeautyModeManager.getInstance().setMode(BeautyMode.LIP_STICK);
        buttonHelper.setPattern("", null);
        CameraBasePanel.refreshLipStick(cameraCtrl, BeautyMode.LIP_STICK, buttonHelper.isEffectEnabled());
    }

    /**
     * Creates the tab adapter from the fetched lip art status first and then sets up the tab list,
     * so the deferred layout listener binds an adapter that exists.
     */
    public final xt.a_2 createPaletteLoader(final LipstickPanel.TabCategory firstCategory) {
        return createTabLoader(firstCategory)
                .e(xt.a_2.n(this::initTabRecyclerView));
    }

    /**
     * Skips the status fetch when the activity is no longer alive, and the tab adapter is then not
     * created.
     */
    public final xt.a_2 createTabLoader(final LipstickPanel.TabCategory tabCategory) {
        if (ActivityUtils.isValid(getActivity())) {
            return PremiumMakeupManager.INSTANCE.fetchLipArtStatus()
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .flatMapCompletable(status -> createTabAdapter(tabCategory, status)).to(xt.a_2::new);
        } else {
            return xt.a_2.k();
        }
    }

    /**
     * Selects the item at listIndex and clears the pattern, SKU and picker state; the SKU event is
     * sent only in video mode or once preview is ready. The pattern list is then reloaded for the
     * emptied selection and the pattern menu refreshed.
     */
    public void onNoneItemClick(int listIndex) {
        paletteAdapter2.setSelection(listIndex);
        patternAdapter.clearSelection();
        clearSkuSelection();
        skuUnit.refreshSkuState();
        skuUnit.resetSelection();

        if (cameraCtrl.isVideoMode() || isReadyForPreview) {
            updateSelectionUi();
        }
        hideColorPicker();

        addDisposable(io.reactivex.Single.fromCallable(this::loadPatternItems)
                .subscribeOn(DatabaseAccess.SCHEDULER)
                .flatMap(list -> resetPatternList(list))
                .subscribe(list -> onPatternListLoaded(list), ErrorConsumers.LOG));
    }

    private void onPatternListLoaded(List list) throws Exception {
        updatePatternMenu();
    }

    private void onPaletteItemClickAt(int index) {
        updateSeekBarForPalette(index);
    }

    private void resetLipArtFetching() throws Exception {
        lipArtFetching.set(false);
    }

    private void resetFaceArtFetching() throws Exception {
        faceArtFetching.set(false);
    }

    private void resetPaletteLoading() throws Exception {
        paletteLoading.set(false);
    }

    /**
     * Yields false at once when isTabCategory is false. Otherwise it counts the category's
     * palettes and yields true when that count differs from the adapter's item count minus one.
     */
    public final io.reactivex.Single<Boolean> createPaletteFlow(boolean isTabCategory, final LipstickPanel.TabCategory category) {
        if (!isTabCategory) {
            return io.reactivex.Single.just(Boolean.FALSE);
        }
        return io.reactivex.Single.fromCallable(() -> getPaletteCount(category))
                .subscribeOn(DatabaseAccess.SCHEDULER)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .map(total -> hasMorePalettes(total));
    }

    /**
     * Only a general SKU outside lip art mode takes its tab from the selected palette;
     * resetLipstickCategory closes the monitor later.
     */
    public final xt.a_2 updateCategoryByPalette() {
        if (skuUnit.isGenericSku() && getBeautyMode() != BeautyMode.LIP_ART) {
            final SectionMonitor.Section monitor = SectionMonitor.start(TAG, "setCategoryByPalette");
            return io.reactivex.Single.fromCallable(() -> getCategoryByPalette())
                    .subscribeOn(DatabaseAccess.SCHEDULER)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .flatMapCompletable(category -> setCategoryByPalette(monitor, category)).to(xt.a_2::new);
        }
        return xt.a_2.k();
    }

    /**
     * Opens a busy handle, updates the seek bar for the item, reloads the pattern list, loads the
     * intensity (doFlurry is true for non-general SKUs), clears the SKU selection and reloads
     * patterns; onPaletteSelectedRefresh runs on completion. A step on the chain closes the
     * handle.
     */
    @Override
    public void onPaletteClick(int position) {
        logPanel("onPaletteClick position: " + position);
        final CloseableHolder busyHandle = getLiveService();
        xt.a_2.D(() -> onPaletteItemClickAt(position))
                .J(DatabaseAccess.SCHEDULER)
                .e(selectPatternHolderObservable())
                .e(loadIntensity(!skuUnit.isGenericSku()))
                .J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .e(xt.a_2.n(() -> resetSkuSelection()))
                .r(busyHandle::close)
                .b(CompletableObservers.onComplete(() -> onPaletteSelectedRefresh()));
    }

    /**
     * The palette GUIDs stored for the pattern; addSkuItems uses only the first.
     */
    private List<String> loadPaletteItems2(String patternGuid) throws Exception {
        return PanelDataCenter.getPaletteGuids(patternGuid, taskInfo);
    }

    private Integer getPaletteCount(final LipstickPanel.TabCategory category) throws Exception {
        return getPaletteItems(category).size();
    }

    /**
     * Example: 12 palettes against an adapter holding 13 items gives false, so no reload; any
     * other item count gives true.
     */
    private Boolean hasMorePalettes(Integer paletteCount) throws Exception {
        return paletteCount.intValue() != paletteAdapter2.getItemCount() - 1;
    }

    private io.reactivex.SingleSource<List> resetPatternList(final List list) throws Exception {
        return patternAdapter.loadItems(list);
    }

    @Override
    public void refreshSkuPanel() {
        super.refreshSkuPanel();
        skuUnit.bindSeekBars(seekBarUnit, null);
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        final SectionMonitor.Section monitor = SectionMonitor.start(TAG, "updatePaletteTexture");
        updatePaletteTexture();
        monitor.close();
        if (patternAdapter.hasSelection() &&
                getCurrentTabCategory() == LipstickPanel.TabCategory.LIP_ART) {
            showPreviewForPattern(patternAdapter.getSelectedItem().getGuid());
        }
    }

    /**
     * Plain lipstick gets the lip color preview, limited by CloudExportHelper. Lip art fetches
     * preview info for the pattern, but only for non-premium users on a CameraCtrl, and logs
     * failures.
     */
    public final void showPreviewForPattern(final String patternGuid) {
        if (getCurrentMode() == BeautyMode.LIP_STICK) {
            showLipColorPreview(CloudExportHelper.lipColorValue());
        } else if (!IAPInfo.getInstance().isPremium() && cameraCtrl instanceof CameraCtrl) {
            addDisposable(PremiumMakeupManager.INSTANCE.getPreviewInfo(patternGuid)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(previewInfo -> applyLipArtPreview(previewInfo), (e) -> onPreviewError(e)));
        }
    }

    /**
     * Offers a lip color preview only when a pattern is selected, the camera is a CameraCtrl and
     * the user is not premium, the build is a Google Play build outside the China store, and the
     * pattern is a premium lip color pattern. limit_times is passed through; the color click
     * handler passes 0.
     */
    public void showLipColorPreview(int limit_times) {
        if (patternAdapter == null || !patternAdapter.hasSelection() || !(cameraCtrl instanceof CameraCtrl)) {
            return;
        }

        final YMKPrimitiveData.Pattern premiumInfo = patternAdapter.getSelectedItem().getPatternSku().getData();
        if (!IAPInfo.getInstance().isPremium() &&
                PackageUtils.isGooglePlay() &&
                !StoreProvider.CURRENT.isChina() &&
                freetrial.FeatureFlags.isFreeTrialPattern(premiumInfo.getGuid())) {
            final IAPStruct.PayloadPreviewInfo previewInfo = new IAPStruct.PayloadPreviewInfo();
            previewInfo.type = "LipColor";
            previewInfo.sourceType = "livecam_lipcolor_panel";
            previewInfo.backAction = "hide";
            previewInfo.limit_times = limit_times;
            ((CameraCtrl) cameraCtrl).showIapPreview(previewInfo);
        }
    }

    /**
     * Registers a click handler for each palette view type on the current paletteAdapter2.
     */
    @Override
    public void setupPatternMenu() {
        paletteAdapter2.setOnItemClickListener(CameraPaletteAdapter.LivePaletteAdapter.ViewType.COLOR.ordinal(), new BaseLiveAdapter.ItemClickListener() {
            @Override
            public boolean onItemClick(BaseLiveAdapter.ItemViewHolder viewHolder) {
                // Clicking the selected color again, with LipColorIap enabled, a pattern selected
                // and photo mode, does not apply it again. For a general SKU with a premium
                // pattern and an available preview it shows the preview and opens the subscription
                // page.
                final int adapterPosition = viewHolder.getAdapterPosition();
                if (adapterPosition == paletteAdapter2.getSelectedPosition() &&
                        freetrial.FeatureFlags.isFreeTrialEnabled() &&
                        patternAdapter.hasSelection() && !cameraCtrl.isVideoMode()) {
                    final YMKPrimitiveData.Pattern premiumInfo = patternAdapter.getSelectedItem().getPatternSku().getData();
                    if (cameraCtrl instanceof CameraCtrl
                            && ((CameraCtrl) cameraCtrl).isPreviewAvailable()
                            && freetrial.FeatureFlags.isFreeTrialPattern(premiumInfo.getGuid())
                            && skuUnit.isGenericSku()) {
                        showLipColorPreview(0);
                        ((CameraCtrl) cameraCtrl).openSubscription(null);
                        new PageEvent.Builder().setSource("livecam_lipcolor_panel").send();
                    }
                    return true;
                }

                if (adapterPosition == paletteAdapter2.getSelectedPosition()) {
                    return true;
                }

                if (buttonHelper.isBusy()) {
                    return true;
                }

                LiveBaseFragment.logTryoutEventFalse();
                onPaletteClick(viewHolder.getAdapterPosition());
                return true;
            }
        });
        // A click on the selected none item or while busy is ignored; otherwise the none item is
        // applied, onApplyFailed is called, and the page event is sent with empty values.
        paletteAdapter2.setOnItemClickListener(CameraPaletteAdapter.LivePaletteAdapter.ViewType.NONE.ordinal(), new BaseLiveAdapter.ItemClickListener() {
            @Override
            public boolean onItemClick(BaseLiveAdapter.ItemViewHolder viewHolder) {
                if (viewHolder.getAdapterPosition() == paletteAdapter2.getSelectedPosition()) {
                    return true;
                }

                if (buttonHelper.isBusy()) {
                    return true;
                }

                LiveBaseFragment.logTryoutEventFalse();
                onNoneItemClick(viewHolder.getAdapterPosition());
                onApplyFailed();
                logSelectionEvent("", "", "");
                return true;
            }
        });
        paletteAdapter2.setOnItemClickListener(CameraPaletteAdapter.LivePaletteAdapter.ViewType.NONE.ordinal(), this::onPatternItemClick);
        paletteAdapter2.setOnItemClickListener(CameraPaletteAdapter.LivePaletteExAdapter.ViewType.LIP_ART.ordinal(), this::onLipArtClick);
        paletteAdapter2.setOnItemClickListener(CameraPaletteAdapter.LivePaletteExAdapter.ViewType.INPLACE_LIP_ART.ordinal(), this::onInplaceLipArtClick);
        paletteAdapter2.setOnItemClickListener(CameraPaletteAdapter.LivePaletteExAdapter.ViewType.DEFAULT_LIP_ART.ordinal(), this::onDefaultLipArtClick);
    }

    /**
     * With LipColorIap enabled a selected palette is enough; otherwise a pattern must be selected
     * as well.
     */
    @Override
    public boolean areItemsReady() {
        if (freetrial.FeatureFlags.isFreeTrialEnabled()) {
            return paletteAdapter2.hasSelection();
        } else {
            return paletteAdapter2.hasSelection() && patternAdapter.hasSelection();
        }
    }

    /**
     * Premium users on the LIP_ART tab get an item panel shown as a barrier anchored on the
     * palette list, and the adapter that bindItemPanel returns replaces paletteAdapter2. Everyone
     * else gets the store binding for the preselected SKU.
     */
    @Override
    public void bindItemActions() {
        if (IAPInfo.getInstance().isPremium() &&
                getCurrentTabCategory() == LipstickPanel.TabCategory.LIP_ART) {
            paletteAdapter2 = skuHelper.bindPanel(paletteAdapter2, new ItemActionUnit.ItemPanel() {
                @Override
                public boolean isInEditMode() {
                    return cameraCtrl.isEditing();
                }

                @Override
                public void exitEditMode() {
                    cameraCtrl.resetEditing();
                }

                @Override
                public void setTouchListener(BarrierView.TouchListener anchor) {
                    cameraCtrl.attachBarrier(CameraLipstickPanel.this.getBarrierView(), anchor);
                }
            });
        } else {
            skuHelper.bindStore(paletteAdapter2, getPreselectedSku());
        }
    }

    /**
     * Once the tab loader is done, the tab is derived from the palette, then the base reload
     * runs, and the seek bar visibility is worked out last against the final tab and selection.
     */
    @Override
    public xt.a_2 reloadSku(final boolean isFaceArtChanged) {
        return tabLoader.e(updateCategoryByPalette())
                .e(super.reloadSku(isFaceArtChanged))
                .e(xt.a_2.D(() -> updateSeekBarVisibility()));
    }

    /**
     * The bar appears only off the LIP_ART tab with a selection past position 0; position 0 or no
     * selection (-1) hides it. Example: on the LIP_STICK tab with position 3 selected, skuUnit
     * updates the bar.
     */
    public final void updateSeekBarVisibility() {
        if (getCurrentTabCategory() != LipstickPanel.TabCategory.LIP_ART && paletteAdapter2.getSelectedPosition() > 0) {
            skuUnit.updateSeekBar();
        } else {
            seekBarUnit.setVisibility(View.GONE);
        }
    }

    /**
     * Runs only when nothing is selected and picks the first non-divider item whose palette is
     * LIP_STICK; if there is none, the selection stays empty.
     */
    @Override
    public void syncPatternScroll() {
        if (!paletteAdapter2.hasSelection()) {
            for (int i = 0; i < paletteAdapter2.getItemCount(); ++i) {
                // find the first lipstick item
                if (!paletteAdapter2.isDivider(i)
                        && paletteAdapter2.getItem(i).getSkuItem().getData().getBeautyMode() == BeautyMode.LIP_STICK) {
                    paletteAdapter2.setSelection(i);
                    break;
                }
            }
        }
    }

    /**
     * Derived only from the tab, unlike getCurrentMode, which prefers the selected palette's own
     * mode.
     */
    @Override
    public BeautyMode getBeautyMode() {
        return getCurrentTabCategory() == LipstickPanel.TabCategory.LIP_ART ? BeautyMode.LIP_ART : BeautyMode.LIP_STICK;
    }

    /**
     * Keeps skuUnit's beauty mode equal to the tab-derived mode; initPaletteRecyclerView calls it
     * before the palette query.
     */
    public final void resetLipArtMode() {
        if (getBeautyMode() == BeautyMode.LIP_ART) {
            skuUnit.setBeautyMode(BeautyMode.LIP_ART);
        } else {
            skuUnit.setBeautyMode(BeautyMode.LIP_STICK);
        }
    }

    /**
     * When isLipArtRequested or the intent's SKU asks for lip art while another tab is shown, the
     * panel moves to LIP_ART and reloads the palettes along with the SKU category, but only if the
     * tab adapter already exists. The base class shows the panel in every case.
     */
    @Override
    public void onPanelShown() {
        if (ActivityUtils.isValid(getActivity())) {
            final boolean lipArtRequested = isLipArtRequested();
            final CameraBasePanel.IntentHandler intentHandler =
                    new CameraBasePanel.IntentHandler(getActivity().getIntent(), getBeautyMode());
            final boolean isLipArtSku = intentHandler.hasSku()
                    && BeautyMode.valueOfSkuType(intentHandler.getSkuType()) == BeautyMode.LIP_ART;
            if ((lipArtRequested || isLipArtSku) && getBeautyMode() != BeautyMode.LIP_ART) {
                final LipstickTabCategoryAdapter adapter = tabCategoryAdapter;
                if (adapter != null) {
                    adapter.setSelectedCategory(LipstickPanel.TabCategory.LIP_ART);
                    skuUnit.setBeautyMode(getBeautyMode());
                    refreshPalettes(false);
                }
            }
        }
        super.onPanelShown();
    }

    /**
     * Binds the lip art button; a click opens the store on the lip art category with the
     * livecam_lipstick source.
     */
    @Override
    public void initLipArtButton() {
        buttonBinder = new ItemClickBinderX(PanelViews.findLipArtButton(getView()), BeautyMode.LIP_ART);
        buttonBinder.setOnClickListener(view -> onLipArtButtonClick(view));
    }

    private void onLipArtButtonClick(final View view) {
        final ItemActionUnit unit = this.skuHelper;
        final CategoryType type = CategoryType.LIP_ART;
        unit.openCategoryStore(type, type.categoryName, "livecam_lipstick", true);
    }

    /**
     * Does nothing before the button is bound. The button shows only when all of these hold: a
     * general SKU, not the China store, a Google Play build, photo mode or a premium user, not
     * commerce mode, and not launched from an event. An activity that is no longer alive counts as
     * not launched from an event.
     */
    @Override
    public void updateBottomBarVisibility() {
        if (buttonBinder == null) {
            return;
        }
        boolean isCameraLaunch = false;
        if (ActivityUtils.isValid(getActivity())) {
            isCameraLaunch = EventUnit.isFromEvent(getActivity().getIntent());
        }
        buttonBinder.setVisibility(skuUnit.isGenericSku() &&
                !StoreProvider.CURRENT.isChina() &&
                PackageUtils.isGooglePlay() &&
                (!cameraCtrl.isVideoMode() || IAPInfo.getInstance().isPremium()) &&
                !cameraCtrl.isCommerceMode() &&
                !isCameraLaunch ?
                View.VISIBLE : View.GONE);
    }

    /**
     * A selected palette's own beauty mode wins unless it is UNDEFINED; with no selection, or with
     * an UNDEFINED item, the tab-derived getMode applies.
     */
    public final BeautyMode getCurrentMode() {
        if (paletteAdapter2.hasSelection()) {
            final ColorItemAdapter.ColorItem viewModel = paletteAdapter2.getSelectedItem();
            return viewModel.getBeautyMode() != BeautyMode.UNDEFINED ? viewModel.getBeautyMode() : getBeautyMode();
        }

        return getBeautyMode();
    }

    @Override
    @WorkerThread
    public ListenableFuture<ApplyEffectCtrl.ApplyTask> applyTryout() {
        // When the mode about to be applied differs from the one BeautyModeManager has enabled,
        // the global mode is switched first.
        Threads.assertWorkerThread();
        final BeautyMode mode = getCurrentMode();
        if (mode == BeautyMode.LIP_ART && BeautyModeManager.getInstance().isEnabled(BeautyMode.LIP_STICK)) {
            applyLipArtMode(cameraCtrl);
        } else if (mode == BeautyMode.LIP_STICK && BeautyModeManager.getInstance().isEnabled(BeautyMode.LIP_ART)) {
            applyLipStickModeAndReset();
        }

        final ColorItemAdapter.ColorItem paletteItem = paletteAdapter2.getSelectedItem();

        final String colorCode = paletteItem.getGuid();
        final String patternCode;
        // A missing pattern is logged with a stack trace, and an empty pattern code is used
        // instead.
        if (patternAdapter != null && patternAdapter.hasSelection()) {
            patternCode = patternAdapter.getSelectedItem().getGuid();
        } else {
            Log.i(TAG, "pattern is null", new Throwable("pattern is null!"));
            patternCode = "";
        }

        // Make up color
        List<YMKPrimitiveData.EyebrowDataSet> makeupColor;
        // Lip art takes the stored palette colors, while lipstick takes the tryout colors that
        // skuUnit and the adapter give for this mode.
        if (mode == BeautyMode.LIP_ART) {
            makeupColor = PanelDataCenter.getPaletteColors(paletteItem.getSkuItem().getData(), taskInfo);
        } else {
            makeupColor = LiveBaseFragment.getTryoutDataList(skuUnit, mode, paletteAdapter2);
        }

        // An empty or null color list calls onApplyFailed and returns a failed future without
        // touching the camera.
        if (CollectionUtils.isEmpty(makeupColor)) {
            seekBarUpdating.set(false);
            onApplyFailed();
            return Futures.immediateFailedFuture(new IllegalArgumentException("makeupColor == null"));
        }

        // Lip art colors are saved under the palette GUID. For lipstick, every color's intensity
        // is replaced by the seek bar progress: 40 on the bar gives each color intensity 40.
        if (mode == BeautyMode.LIP_ART) {
            PremiumMakeupManager.INSTANCE.saveColors(colorCode, makeupColor);
        } else {
            for (YMKPrimitiveData.EyebrowDataSet colorData : makeupColor) {
                colorData.setIntensity(seekBarUnit.getProgress());
            }
        }

        final ApplyEffectCtrl.ApplyEffectParams applyEffectParams = new ApplyEffectCtrl.ApplyEffectParams.Builder()
                .mode(mode)
                .palette(colorCode)
                .pattern(patternCode)
                .build();

        final ApplyEffectCtrl.ApplyRequest applyTask = cameraCtrl.getApplyEffectCtrl().newRequest()
                .setMode(mode)
                .setPattern(patternCode)
                .setPalette(colorCode)
                .setColors(makeupColor)
                .setFlag(buttonHelper.isEffectEnabled())
                .setEffectParams(PanelDataCenter.buildEffectParams(applyEffectParams, taskInfo));

        // With face art enabled, lip art goes out as one item list, the lip art pattern first and
        // the face art selection after it; an empty face art list leaves the request's items
        // unset.
        if (mode == BeautyMode.LIP_ART && BeautyModeManager.getInstance().isEnabled(BeautyMode.FACE_ART)) {
            final List<String> faceList = BeautyModeManager.getInstance().getSelectedList(BeautyMode.FACE_ART);
            final List<String> finalList = new ArrayList<>();

            if (!CollectionUtils.isEmpty(faceList)) {
                // the lip art pattern goes first, followed by the face art items
                finalList.add(patternCode);
                finalList.addAll(faceList);
                applyTask.setItem(finalList);
            }
        }

        // Records the request's setting (pattern, palette, and the colours at the slider's
        // intensity) as the mode's live setting before the request is built.
        PanelDataCenter.updateEffectParam(mode, applyTask.getSetting(0), taskInfo);

        final ApplyEffectCtrl.ApplyTask task = applyTask.build();
        final ListenableFuture<ApplyEffectCtrl.ApplyTask> applyTaskFuture = cameraCtrl.getApplyEffectCtrl().apply(task);
        final List<YMKPrimitiveData.EyebrowDataSet> finalMakeupColor = makeupColor;
        // After the effect is applied, the stored color info for the pattern and palette is looked
        // up and, on the main thread, given to the picker unless the picker is showing.
        // seekBarUpdating is cleared here, which lets seek bar updates through again.
        zq.Futures2.addCallback(zq.TaskFuture.from(applyTaskFuture)
                        .transform(new Function<ApplyEffectCtrl.ApplyTask, PatternColorRecord.ColorInfo>() {
                            @NullableDecl
                            @Override
                            public PatternColorRecord.ColorInfo apply(@NullableDecl ApplyEffectCtrl.ApplyTask input) {
                                return buildMakeupInfo(patternCode, colorCode, CameraLipstickPanel.this.taskInfo);
                            }
                        }),
                new zq.AsyncCallback<PatternColorRecord.ColorInfo>() {
                    @Override
                    public void onSuccess(PatternColorRecord.ColorInfo info) {
                        if (!colorPickerUnit.isVisible()) {
                            updateColorPickerState(patternCode, finalMakeupColor, info);
                        }
                        seekBarUpdating.set(false);
                        updatePatternMenu();
                        onEffectApplied();
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        super.onFailure(t);
                        seekBarUpdating.set(false);
                    }
                },
                CallingThread.MAIN);
        return applyTaskFuture;
    }

    /**
     * Lists every LipstickType except NONE and selects the one whose GUID matches patternCode.
     * With no match an undefined entry is appended and selected, so the index always points to an
     * entry. Example: with three non-NONE types and no match, the list has four entries and index
     * 3 is chosen.
     */
    public final void updatePatternOptions(String patternCode) {
        List<ColorPickerAdjuster.PatternItem> patternList = new LinkedList<>();

        int patternIndex = -1;
        for (YMKPrimitiveData.LipstickType lipstickType : YMKPrimitiveData.LipstickType.values()) {
            if (YMKPrimitiveData.LipstickType.NONE != lipstickType) {
                if (lipstickType.getId().equals(patternCode)) {
                    patternIndex = patternList.size();
                }

                patternList.add(
                        new ColorPickerAdjuster.PatternItem(lipstickType.getId(), getString(PanelDataCenter.getLipstickTypeNameRes(lipstickType)), lipstickType.isTextureAdjustable(), lipstickType.hasGloss()));
            }
        }

        if (patternIndex == -1) {
            patternIndex = patternList.size();
            patternList.add(new ColorPickerAdjuster.PatternItem("undefined", "undefined", false, false));
        }

        colorPickerUnit.setPatterns(patternList, patternIndex);
    }

    /**
     * Every color gets the first color's intensity before the picker shows them: intensities 70
     * and 40 both become 70. An empty or null list hides the picker.
     */
    @Override
    public void updateColorPicker(List<YMKPrimitiveData.EyebrowDataSet> list) {
        if (!CollectionUtils.isEmpty(list)) {
            final int intensity = list.get(0).getIntensity();
            for (YMKPrimitiveData.EyebrowDataSet colorData : list) {
                colorData.setIntensity(intensity);
            }
            colorPickerUnit.setColors(list);
            colorPickerUnit.setVisible(true);
        } else {
            colorPickerUnit.setVisible(false);
        }
    }

    /**
     * Sets the colors, then the pattern options, then the picked color info.
     */
    public final void updateColorPickerState(final String pattern, final List<YMKPrimitiveData.EyebrowDataSet> colorDataList, final PatternColorRecord.ColorInfo info) {
        updateColorPicker(colorDataList);
        updatePatternOptions(pattern);
        setColorPickerInfo(info);
    }

    /**
     * Only a general SKU outside lip art mode gets a texture. The type comes from the SKU's
     * selected pattern and falls back to gloss for no pattern or NONE; the pattern list's
     * selection overrides it unless the SKU's pattern is lip art. The chosen type is kept in
     * currentLipstickType, and the GUID sent with the texture is empty when no plain pattern is
     * selected.
     */
    public final void updatePaletteTexture() {
        if (skuUnit.isGenericSku()) {
            final BeautyMode mode = getCurrentMode();
            if (mode != BeautyMode.LIP_ART) {
                YMKPrimitiveData.LipstickType type;
                if (skuUnit.getSelectedPattern() != SkuUnit.PatternSku.NONE) {
                    type = YMKPrimitiveData.LipstickType.fromId(skuUnit.getSelectedPattern().getGuid());
                } else {
                    type = DEFAULT_LIPSTICK_TYPE;
                }
                if (type == YMKPrimitiveData.LipstickType.NONE) {
                    type = DEFAULT_LIPSTICK_TYPE;
                }
                final boolean isLipArtPattern = skuUnit.getSelectedPattern().getData().getBeautyMode() == BeautyMode.LIP_ART;
                if (patternAdapter.hasSelection() && !isLipArtPattern) {
                    type = YMKPrimitiveData.LipstickType.fromId(patternAdapter.getSelectedItem().getGuid());
                }
                currentLipstickType = type;
                paletteAdapter2.loadBitmap(type.getImageUrl(),
                        patternAdapter.hasSelection() && !isLipArtPattern ? patternAdapter.getSelectedItem().getGuid() : "");
            }
        }
    }

    /**
     * Under the teaching-mode default rule, the index is that of BeautyModeManager's selected GUID
     * for the mode. Otherwise it is the index of the SKU's selected palette; if that palette is
     * not listed but a default palette exists, position 1 is used and its item becomes the SKU's
     * selected palette.
     */
    @Override
    public int getSelectedSkuPosition() {
        final CameraPaletteAdapter adapter = getPaletteAdapter();

        if (useTeachingModeBaDefaultItemRule()) {
            final SectionMonitor.Section monitor = SectionMonitor.start(TAG, "indexOf::useTeachingModeBaDefaultItemRule()");
            int tempPosition = adapter.indexOfGuid(BeautyModeManager.getInstance().getSelectedGuid(getBeautyMode()));
            monitor.close();
            return tempPosition;
        } else {
            final SectionMonitor.Section monitor = SectionMonitor.start(TAG, "indexOf");
            int skuIndex = adapter.indexOf(skuUnit.getSelectedPalette());
            monitor.close();
            if (skuIndex == -1 && skuUnit.getDefaultSku() != SkuUnit.SkuItem.NONE) {
                skuIndex = 1;
                skuUnit.setSelectedPalette(adapter.getItem(1).getSkuItem());
            }
            return skuIndex;
        }
    }

    /**
     * A general SKU without lip art only refreshes the selection UI. Other SKUs, and lip art,
     * reload the SKU category and then select the pattern matching currentLipstickType.
     */
    @Override
    public xt.a_2 loadPatternItems2() {
        if (skuUnit.isGenericSku() && !isLipArtSelected()) {
            updateSelectionUi();
            return xt.a_2.k();
        }

        return initPatternObservable()
                .J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .s(() -> selectCurrentPattern());
    }

    /**
     * The pattern menu and its container are hidden in lip art mode, while lip art is enabled, and
     * for non-general SKUs; the tab row is shown for general SKUs only.
     */
    @Override
    public void updatePatternMenu() {
        final boolean isHideStatus = getCurrentMode() == BeautyMode.LIP_ART ||
                BeautyModeManager.getInstance().isEnabled(BeautyMode.LIP_ART);
        setPatternMenuVisible(skuUnit.isGenericSku() && !isHideStatus);
        cameraPatternMenuContainer.setVisibility(skuUnit.isGenericSku() && !isHideStatus ? View.VISIBLE : View.GONE);
        setTabVisible(skuUnit.isGenericSku());
    }

    public final void setTabVisible(boolean b) {
        tabRecyclerView.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    public final void setColorPickerInfo(final PatternColorRecord.ColorInfo info) {
        colorPickerUnit.setColorInfo(info);
    }

    /**
     * Only the SKU's custom colors reach the picker; no other metadata is used here.
     */
    @Override
    public void showSkuInfo(SkuMetadata metadata) {
        colorPickerUnit.setCustomColors(metadata.getColorPickerInfo());
    }

    @Override
    public void hideColorPicker() {
        colorPickerUnit.setVisible(false);
    }

    /**
     * Lip art and lipstick keep separate states in BeautyModeSkuManager; the current mode picks
     * which one restores the SKU and fills the events.
     */
    @Override
    public MakeupState.BeautyModeSettings getBeautyModeSettings() {
        return getCurrentMode() == BeautyMode.LIP_ART ?
                BeautyModeSkuManager.getLipArtState() : BeautyModeSkuManager.getLipstickState();
    }

    /**
     * Only horizontal flings over a non-empty list, with live makeup not busy, move to another
     * palette. In lip art mode the fling is ignored when every item from position 1 on is an
     * in-place download placeholder. The step starts from the selected positions, or from 0 when
     * none is selected, and the chosen item is scrolled to and clicked.
     */
    @Override
    public void onFling(FlingGestureListener.Direction direction) {
        if (direction != FlingGestureListener.Direction.LEFT && direction != FlingGestureListener.Direction.RIGHT) {
            return;
        }

        final CameraPaletteAdapter adapter = getPaletteAdapter();
        if (adapter == null || adapter.getItemCount() == 0 || LiveMakeupCtrl.isBusy()) {
            return;
        }

        // Lip art panels that only hold in-place download items can't be flung through.
        boolean isLipStick = getBeautyMode() == BeautyMode.LIP_STICK;
        if (!isLipStick) {
            for (int i = 1; i < adapter.getItemCount(); ++i) {
                if (adapter.getItemViewType(i) != CameraPaletteAdapter.LivePaletteExAdapter.ViewType.INPLACE_LIP_ART.ordinal()) {
                    isLipStick = true;
                    break;
                }
            }
        }

        if (!isLipStick) {
            return;
        }

        final Collection<Integer> currentIndex = adapter.hasSelection() ? adapter.getSelectedPositions() :
                Collections.singleton(Integer.valueOf(0));
        // Targets lie from 1 up to the item count minus 1, so position 0 is never chosen here.
        int nextIndex = findNextIndex(direction, 1, adapter.getItemCount(), currentIndex);
        if (nextIndex != -1) {
            UiStateUtils.scrollTo(getPaletteRecyclerView(), nextIndex);
            onPaletteClick(nextIndex);
        }
    }

    /**
     * A single position, or two adjacent ones, steps from the lower one for a non-LEFT fling;
     * otherwise it steps from the highest. LEFT moves +1 and other directions -1, wrapping below
     * firstIndex to lastIndex - 1 and at lastIndex back to firstIndex, and skipping dividers and
     * in-place items. Example: {3} gives 2 for RIGHT and 4 for LEFT; {1} with RIGHT wraps to
     * lastIndex - 1. Any exception, such as one from empty candidates, returns firstIndex.
     */
    public final int findNextIndex(final FlingGestureListener.Direction direction, int firstIndex, int lastIndex, Collection<Integer> candidates) {
        try {
            final int max = Collections.max(candidates).intValue();
            final int min = Collections.min(candidates).intValue();
            int index = max - min <= 1 && direction != FlingGestureListener.Direction.LEFT ? min : max;
            int offset = direction == FlingGestureListener.Direction.LEFT ? 1 : -1;

            // wrap around and skip dividers and in-place download items
            do {
                index += offset;
                if (index < firstIndex) {
                    index = lastIndex - 1;
                }
                if (index >= lastIndex) {
                    index = firstIndex < lastIndex ? firstIndex : -1;
                }
            } while (paletteAdapter2.getItemViewType(index) == CameraPaletteAdapter.LivePaletteExAdapter.ViewType.DIVIDER.ordinal() ||
                    paletteAdapter2.getItemViewType(index) == CameraPaletteAdapter.LivePaletteExAdapter.ViewType.INPLACE_LIP_ART.ordinal());

            return index;
        } catch (Throwable e) {
            //ignore
        }

        return firstIndex;
    }

    /**
     * Lip art shows only the SKU's selected lip art pattern. A non-general SKU with no selected
     * palette takes its patterns from the palette adapter; otherwise the SKU's own patterns are
     * used.
     */
    @Override
    public List<SkuUnit.PatternSku> loadPatternItems() {
        Threads.assertWorkerThread();
        if (getCurrentMode() == BeautyMode.LIP_ART) {
            return Collections.singletonList(skuUnit.getSelectedLipArtPattern());
        }
        return !paletteAdapter2.hasSelection() && !skuUnit.isGenericSku() ?
                paletteAdapter2.loadTextures(skuUnit) :
                skuUnit.getPatterns();
    }

    /**
     * After the base reset, the texture is worked out again from the gloss default.
     */
    @Override
    public void onResetPanel() {
        super.onResetPanel();
        currentLipstickType = DEFAULT_LIPSTICK_TYPE;
        updatePaletteTexture();
    }

    /**
     * Lip art items force-hide the seek bar. Other items remove the force-hide only outside
     * consultation, SKU-only mode and live demo, so those modes keep the bar hidden. The base
     * class then updates the bar for the item.
     */
    @Override
    public void updateSeekBarForPalette(int listIndex) {
        if (paletteAdapter2 != null &&
                paletteAdapter2.getItem(listIndex) != null &&
                paletteAdapter2.getItem(listIndex).getBeautyMode() == BeautyMode.LIP_ART) {
            if (!seekBarUnit.hasFlag(SeekBarUnit.Flag.MODE_FORCE_HIDE)) {
                seekBarUnit.addFlag(SeekBarUnit.Flag.MODE_FORCE_HIDE);
            }
        } else if (!VideoConsultationUtility.isInConsultation() &&
                !skuOnly &&
                !isLiveDemo) {
            seekBarUnit.removeFlag(SeekBarUnit.Flag.MODE_FORCE_HIDE);
        }
        super.updateSeekBarForPalette(listIndex);
    }

    /**
     * Reads the selected palette, decides whether it needs a pattern reload, and passes the answer
     * to onPatternCheckResult.
     */
    @Override
    public xt.a_2 selectPatternHolderObservable() {
        return io.reactivex.Single.fromCallable(() -> getSelectedSkuItem())
                .map(item -> needsPatternReload(item))
                .subscribeOn(DatabaseAccess.SCHEDULER)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMapCompletable(reload -> onPatternCheckResult(reload)).to(xt.a_2::new);
    }

    private SkuUnit.SkuItem getSelectedSkuItem() throws Exception {
        return skuUnit.getSelectedPalette();
    }

    /**
     * True for lip art palettes, and for a non-general SKU whose palette has pattern-color records
     * in the database; && binds before ||.
     */
    private Boolean needsPatternReload(SkuUnit.SkuItem skuItem) throws Exception {
        return !skuUnit.isGenericSku() &&
                !CollectionUtils.isEmpty(PatternColorDao.query(DatabaseAccess.getReadableDatabaseFor(taskInfo),
                        skuItem.getData().getGuid(),
                        null)) ||
                skuItem.getData().getBeautyMode() == BeautyMode.LIP_ART;
    }

    /**
     * The intensity comes from fetchIntensity and is then set on the seek bar.
     */
    @Override
    public xt.a_2 loadIntensity(boolean doFlurry) {
        return io.reactivex.Single.fromCallable(() -> fetchIntensity(doFlurry))
                .subscribeOn(DatabaseAccess.SCHEDULER)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMapCompletable(value -> loadSkuItemsObservable(value)).to(xt.a_2::new);
    }

    /**
     * skuUnit's mode is aligned with the tab first, the palette views and the lip art button are
     * set up, and the selection is cleared before the palette query. showPalettes closes this
     * method's monitor after display.
     */
    @Override
    public xt.a_2 initPaletteObservable() {
        final SectionMonitor.Section monitor = SectionMonitor.start(TAG, "initPaletteRecyclerView");
        resetLipArtMode();
        initPaletteViews();
        initLipArtButton();
        paletteAdapter2.clearSelection();
        return io.reactivex.Single.fromCallable(() -> fetchPalettes())
                .subscribeOn(DatabaseAccess.SCHEDULER)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSuccess(list -> showPalettes(monitor, list))
                .ignoreElement().to(xt.a_2::new);
    }

    /**
     * The tab loader is subscribed first, and restoreSelectedSku runs once it completes.
     * initSeekBar must run before initColorPicker, which binds the picker to seekBarUnit.
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        tabLoader = createPaletteLoader(getDefaultTabCategory()).j();
        addDisposable(tabLoader
                .P(() -> restoreSelectedSku(), ErrorConsumers.LOG));
        initSeekBar();
        initColorPicker();
        cameraPatternMenuContainer = findPanelView(R.id.camera_pattern_menu_container);
    }

    /**
     * In consultation the menu is always hidden, and template SKUs also hide the store. The
     * template is applied to the activity before the builder is returned.
     */
    @Override
    public SkuUnit.Builder buildSkuLoadCallback(TemplateSession template) {
        final SkuUnit.Builder builder = new SkuUnit.Builder(this, taskInfo)
                .setVideoMode(cameraCtrl.isVideoMode())
                .enableTryout()
                .setPreviewReady(isReadyForPreview)
                .setEditable(!VideoConsultationUtility.isInConsultation())
                .setOnSkuBoundListener((unit, info, enabled) -> onSkuBound(unit, info, enabled));
        if (getPreselectedSku() != null) {
            builder.setPreselectedSku(getPreselectedSku());
        }
        final boolean isTemplateSku = SkuManager.isTemplateSku(template.getGuid());
        if (VideoConsultationUtility.isInConsultation()) {
            if (isTemplateSku) {
                builder.hideStore().enableTryout();
            }
            builder.hideMenu();
        }
        SkuTemplateUtils.applyTemplate(getActivity(), template);
        return builder;
    }

    /**
     * Video takes precedence over wide screen; every other case uses the LIVE tab layout.
     */
    public final LipstickTabCategoryAdapter.Mode resolveMode() {
        if (cameraCtrl.isVideoMode()) {
            return LipstickTabCategoryAdapter.Mode.VIDEO;
        }
        if (cameraCtrl.isFullScreen()) {
            return LipstickTabCategoryAdapter.Mode.LIVE_16_9;
        }
        return LipstickTabCategoryAdapter.Mode.LIVE;
    }

    /**
     * LIP_ART opens first when lip art is enabled or the intent's SKU type is lip art; otherwise
     * ONE_COLOR.
     */
    public final LipstickPanel.TabCategory getDefaultTabCategory() {
        if (!BeautyModeManager.getInstance().isEnabled(BeautyMode.LIP_ART)
                && BeautyMode.valueOfSkuType(intentHandler.getSkuType()) != BeautyMode.LIP_ART) {
            return LipstickPanel.TabCategory.ONE_COLOR;
        }
        return LipstickPanel.TabCategory.LIP_ART;
    }

    /**
     * Video capture and consultation share the video layout.
     */
    @Override
    @LayoutRes
    public int getLayoutId() {
        return (cameraCtrl.isVideoMode() || VideoConsultationUtility.isInConsultation()) ?
                R.layout.panel_unit_live_2gridview_video_lipstick :
                R.layout.panel_unit_live_2gridview_camera_lipstick;
    }

    @Override
    public SkuPanel.Listener getDefaultSkuPanelState() {
        return skuPanelListener10;
    }

    /**
     * True in lip art mode, and also when the SKU's selected pattern is a lip art pattern while
     * the current mode is lipstick.
     */
    @Override
    public boolean isLipArtSelected() {
        return getCurrentMode() == BeautyMode.LIP_ART
                || skuUnit.getSelectedPattern().getData().getBeautyMode() == BeautyMode.LIP_ART;
    }

    /**
     * When the deleted item was selected, a lip art item is clicked again at the same position.
     * Otherwise the none item at position 0 is clicked, and lip art mode is applied again if it is
     * still enabled. The delete button is never shown by this unit.
     */
    @Override
    public void createItemActionUnit() {
        skuHelper = new ItemActionUnit(skuUnit.getSkuHandler(), panelConfig.getActionMode()) {
            // Stores the in-use result in PremiumMakeupManager and logs it with the first record's
            // GUID.
            private void logDeleteResult(List records, Boolean inUse) throws Exception {
                PremiumMakeupManager.INSTANCE.setPatternInUse(inUse);
                Log.d(TAG,
                        "deleteFromDb " + ((PatternColorRecord) records.get(0)).getGuid() + ". isPatternBeingUsedByLook : " + inUse);
            }

            // Uses only the first pattern-color record: its GUID is deleted from FaceArtManager,
            // the look usage is checked, and the pattern is deleted from the database; a GUID
            // without records does nothing.
            private void deletePattern(String guid) {
                final List records = PanelDataCenter.getPatternColorRecords(guid, CameraLipstickPanel.this.taskInfo);
                if (!CollectionUtils.isEmpty(records)) {
                    FaceArtManager.INSTANCE.delete(((PatternColorRecord) records.get(0)).getGuid());
                    CameraLipstickPanel.this.addDisposable(PanelDataCenter.isPatternUsedByLook(true, ((PatternColorRecord) records.get(0)).getGuid(), CameraLipstickPanel.this.taskInfo)
                            .concatMap(inUse -> deletePatternRecord(records, inUse))
                            .subscribe(inUse -> logDeleteResult(records, inUse), ErrorConsumers.LOG));
                }
            }

            // The database deletion is given DatabaseAccess.SCHEDULER and its errors are logged;
            // the selection is updated right away, whatever the deletion's result.
            @Override
            public void onItemRemoved(boolean isSelected, String guid) {
                CameraLipstickPanel.this.addDisposable(xt.a_2.D(() -> deletePattern(guid)).R(DatabaseAccess.SCHEDULER).P(eu.RxHandlers.NO_ACTION, ErrorConsumers.LOG));
                if (isSelected) {
                    final BeautyMode mode = CameraLipstickPanel.this.paletteAdapter2.getSelectedItem().getBeautyMode();
                    if (mode == BeautyMode.LIP_ART) {
                        CameraLipstickPanel.this.onPaletteClick(CameraLipstickPanel.this.paletteAdapter2.getSelectedPosition());
                    } else {
                        CameraLipstickPanel.this.onNoneItemClick(0);
                        if (BeautyModeManager.getInstance().isEnabled(BeautyMode.LIP_ART)) {
                            applyLipArtMode(CameraLipstickPanel.this.cameraCtrl);
                        }
                    }
                }
            }

            private io.reactivex.ObservableSource<Boolean> deletePatternRecord(List records, Boolean inUse) throws Exception {
                return PanelDataCenter.deletePattern(((PatternColorRecord) records.get(0)).getGuid(), CameraLipstickPanel.this.taskInfo);
            }

            @Override
            public boolean showDeleteButton() {
                return false;
            }
        };
    }

    @Override
    public CameraPatternAdapter createPatternAdapter(final RecyclerView patternRecycler,
                                                     final boolean isCameraMode) {
        return new CameraPatternAdapter.LipstickPatternAdapter(this, patternRecycler, isCameraMode);
    }

    @Override
    public void onPatternItemSelected(int listIndex) {
        logPanel("onPatternClick position: " + listIndex);
        patternAdapter.setSelection(listIndex);
        UiStateUtils.smoothScrollTo(patternRecycler, listIndex);
        skuUnit.setSelectedPattern(patternAdapter.getSelectedItem().getPatternSku());
        syncPatternScroll();
        if (paletteAdapter2.hasSelection()) {
            final SkuUnit.SkuItem paletteItem = paletteAdapter2.getSelectedItem().getSkuItem();
            setActiveSku(paletteItem.getSkuInfo());
            skuUnit.setSelectedPalette(paletteItem);
        }
        showLipColorPreview(CloudExportHelper.lipColorValue());
        addDisposable(loadIntensity(!skuUnit.isGenericSku())
                .P(() -> refreshAfterPatternClick(), ErrorConsumers.LOG));
    }

    /**
     * The height is the sum of the five dimension resources plus 1.0.
     */
    @Override
    public float getPanelHeight() {
        return util.DimenUtils.sumDimensions(
                R.dimen.t32dp,
                R.dimen.t77dp,
                R.dimen.t45dp,
                R.dimen.t13dp,
                R.dimen.t23dp) + 1.0F;
    }

    @Override
    public void setPatternMenuVisible(boolean visible) {
        getPatternRecyclerView().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Refreshes the tab, palette and pattern lists on resume; each one may still be null if setup
     * has not finished.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (tabCategoryAdapter != null) {
            tabCategoryAdapter.notifyDataSetChanged();
        }
        if (paletteAdapter2 != null) {
            paletteAdapter2.notifyDataSetChanged();
        }
        if (patternAdapter != null) {
            patternAdapter.notifyDataSetChanged();
        }
    }

    /**
     * In a meeting, a TRYOUT is not sent when the user is exactly one of host and guest; both or
     * neither still send. Example: host true and guest false returns early. The event is built and
     * sent with CLFlurryAgentHelper.EVENT_SCHEDULER.
     */
    @Override
    public void logTryoutOperation(YMK1To1TryoutEvent.Operation operation) {
        if (hasMeetingInfo &&
                YMK1To1TryoutEvent.Operation.TRYOUT == operation &&
                (buttonHelper.isHost() && !buttonHelper.isGuest() || !buttonHelper.isHost() && buttonHelper.isGuest())) {
            return;
        }
        io.reactivex.Single.fromCallable(() -> buildTryoutEvent(operation))
                .subscribeOn(CLFlurryAgentHelper.EVENT_SCHEDULER)
                .subscribe(SingleObservers.ignoreResult());
    }

    /**
     * The tab for the SKU's selected palette, as worked out by resolveTabCategory.
     */
    private LipstickPanel.TabCategory getCategoryByPalette() throws Exception {
        return resolveTabCategory(skuUnit.getSelectedPalette(), taskInfo);
    }

    private xt.e_2 setCategoryByPalette(final SectionMonitor.Section monitor, final LipstickPanel.TabCategory category) throws Exception {
        return xt.a_2.D(() -> resetLipstickCategory(category, monitor));
    }

    /**
     * The download result itself is not read; the palette GUIDs are looked up by the downloaded
     * GUID.
     */
    private io.reactivex.SingleSource<List<String>> loadLipArtPalette(final String guid, DownloadTask.Result result) throws Exception {
        return io.reactivex.Single.just(PanelDataCenter.getPaletteGuids(guid, taskInfo));
    }

    private void showDownloadError(Throwable e) throws Exception {
        PremiumMakeupManager.INSTANCE.showNetworkError(e, getActivity());
    }

    public static void hideProgress(View view) throws Exception {
        view.setVisibility(View.GONE);
    }

    public static void onPreviewError(Throwable throwable) throws Exception {
        Log.e(TAG, "get preview info data fail", throwable);
    }

    /**
     * 50 is the default passed to getPaletteCountFor together with the flurry flag.
     */
    private Integer fetchIntensity(boolean doFlurry) throws Exception {
        return getPaletteTintIndex(50, doFlurry);
    }
}
