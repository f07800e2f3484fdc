/*
 * Runs the live-camera eyelash panel. It picks a palette adapter by sub mode, handles taps on
 * color and "none" palette rows, and applies the selected pattern, color and seek-bar intensity
 * through the camera's effect controller. onActivityCreated builds the seek bar before the color
 * picker, because the picker's callback attaches to the seek bar and reads it. applyMakeupAsync
 * builds a request from the current palette, pattern and seek selection, stores it, and submits
 * it. When the submit succeeds, it refreshes the picker and may show a paywall preview. The picker
 * callback keeps pending settings so that a restore can be reverted once.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel;

import app.core.CloseableHolder;
import app.core.ItemClickBinder;
import app.editing.BaseLiveAdapter;
import app.editing.ColorItemAdapter;
import app.helpers.FeatureFlags;
import app.live.BeautyModeSkuManager;
import app.live.LiveBaseFragment;
import app.ui.DatabaseAccess;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import checks.Preconditions2;

import collections.CollectionUtils;

import color.ColorCache;
import color.ColorTracker;

import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.pf.common.android.PackageUtils;
import com.pf.common.concurrent.CallingThread;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.makeupcam.camera.CameraMakeupState;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.YMKPrimitiveData;

import feature.FeatureToggle;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.CameraCtrl;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.LiveCameraView;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.LiveEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.types.CategoryType;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.ItemActionUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudExportHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.VideoConsultationUtility;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPStruct;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.livemakeup.LiveMakeupPatterns;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.ColorPickerListener;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.ColorPickerUnit;

import futures.AsyncCallback;
import futures.Futures2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import threads.ResourceReleaser;

import widget.BarrierView;

/**
 * Panel for controlling the Eyelashes feature
 */
public final class EyelashPanel extends CameraPatternPalettePanel {

    /**
     * Stays null until initColorPicker runs from onActivityCreated. Most panel methods call it
     * without a null check.
     */
    public ColorPickerUnit colorPickerUnit;
    /**
     * Created in initSeekBar, which must run before initColorPicker attaches it to the picker.
     */
    public SeekBarUnit seekBarUnit;

    /**
     * getDefaultSkuPanelState returns this listener. The seek bar's onStopTracking calls
     * onPanelReady on it.
     */
    public SkuPanel.Listener skuPanelListener = new EyelashEventHandler(this);

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.EYE_LASHES;
    }

    @WorkerThread
    public static void applyEyelashes(LiveCameraView liveCameraView) {
        // Sets the engine's mode to eyelashes first, then hands off to the shared BaseCameraPanel
        // apply with the flag false.
        CameraMakeupState.getInstance().selectMode(BeautyMode.EYE_LASHES);
        CameraBasePanel.applyBeautyMode(liveCameraView, BeautyMode.EYE_LASHES, false);
    }

    private void selectEyelashCategory(@NonNull View view) {
        CategoryType categoryType = CategoryType.EYE_LASHES;
        // Opens the store on the eyelash category and tags the visit with the "livecam_eyelashes"
        // source string.
        skuHelper.openCategoryStore(categoryType, categoryType.categoryName, "livecam_eyelashes", true);
    }

    @Override
    public CameraPaletteAdapter createPaletteAdapter(boolean isDarkTheme) {
        // Only the EYELASHES sub mode gets EyelashesAdapter. Every other sub mode, such as
        // mascara, gets the shop-live adapter.
        if (ItemSubType.of(getBeautyMode(), getSubMode()) == ItemSubType.EYELASHES) {
            return new CameraPaletteAdapter.EyelashesAdapter(getActivity(), isDarkTheme, taskInfo);
        }
        return new CameraPaletteAdapter.ShopLivePaletteAdapter(getActivity(), isDarkTheme, taskInfo);
    }

    @Override
    public void updateColorPicker(List<YMKPrimitiveData.EyebrowDataSet> colors) {
        if (!CollectionUtils.isEmpty(colors)) {
            // The first entry's group acts as the intensity for all entries, and the items are
            // changed in place. For example, groups [40, 75, 60] become [40, 40, 40]. An empty
            // list hides the picker instead.
            int seekBarProgress = colors.get(0).getIntensity();
            for (YMKPrimitiveData.EyebrowDataSet color : colors) {
                color.setIntensity(seekBarProgress);
            }
            colorPickerUnit.setColors(colors);
            colorPickerUnit.setVisible(true);
        } else {
            colorPickerUnit.setVisible(false);
        }
    }

    @Override
    public void setupPaletteClickHandlers() {
        paletteAdapter.setOnItemClickListener(
                CameraPaletteAdapter.LivePaletteAdapter.ViewType.COLOR.ordinal(),
                new BaseLiveAdapter.ItemClickListener() {
                    @Override
                    public boolean onItemClick(BaseLiveAdapter.ItemViewHolder holder) {
                        final int adapterPosition = holder.getAdapterPosition();
                        // Tapping the color that is already selected never reselects it. It only
                        // shows a zero-limit preview and clears the eyelashes when the toggle is
                        // on, the fragment is in a live session, nothing is recording and the
                        // controller can apply eyelashes. In every other case the tap is just
                        // consumed.
                        if (adapterPosition == paletteAdapter.getSelectedPosition()) {
                            if (FeatureToggle.isEnabled() && isLiveSession() &&
                                    !cameraCtrl.isRecording() &&
                                    cameraCtrl instanceof CameraCtrl &&
                                    ((CameraCtrl) cameraCtrl).canApplyEyelash()) {
                                showEyelashPreview(0);
                                ((CameraCtrl) cameraCtrl).setEyelashes(null);
                                new LiveEvent.Builder().withPage("livecam_eyelash_panel").send();
                                return true;
                            }
                            return true;
                        }
                        // While the effect guard is locked, taps are swallowed so that no new
                        // selection or apply begins.
                        if (applyOptions.isLocked()) {
                            return true;
                        }
                        LiveBaseFragment.logTryoutEventFalse();
                        onColorItemSelected(holder.getAdapterPosition());
                        return true;
                    }
                });
        paletteAdapter.setOnItemClickListener(
                CameraPaletteAdapter.LivePaletteAdapter.ViewType.NONE.ordinal(),
                new BaseLiveAdapter.ItemClickListener() {
                    @Override
                    public boolean onItemClick(BaseLiveAdapter.ItemViewHolder holder) {
                        // Retapping the selected "none" row does nothing. Otherwise the panel
                        // selects that row, clears the selection and tracks empty ids.
                        if (holder.getAdapterPosition() == paletteAdapter.getSelectedPosition()) {
                            return true;
                        }
                        if (applyOptions.isLocked()) {
                            return true;
                        }
                        LiveBaseFragment.logTryoutEventFalse();
                        onPaletteItemSelected(holder.getAdapterPosition());
                        clearEffect();
                        logSelectionEvent("", "", "");
                        return true;
                    }
                });
    }


    @Override
    public void clearSkuSelection() {
        super.clearSkuSelection();

        // Rebinds the pattern adapter after the base class clears it. Edit-mode queries and exits
        // go to cameraCtrl, and touches go through a barrier on this panel's view.
        patternAdapter = this.skuHelper.bindPanel(patternAdapter, new ItemActionUnit.ItemPanel() {
            @Override
            public boolean isInEditMode() {
                return cameraCtrl.isEditing();
            }

            @Override
            public void exitEditMode() {
                cameraCtrl.resetEditing();
            }

            @Override
            public void setTouchListener(BarrierView.TouchListener listener) {
                cameraCtrl.attachBarrier(getBarrierView(), listener);
            }
        });
    }

    @Override
    public void updatePatternMenuVisibility() {
        // The base picks the default style when none is chosen; a colour is applied with the chosen style.
        super.updatePatternMenuVisibility();
        int skuCount = getPatternAdapter().getItemCount();
        boolean isShopLiveMascaraMode =
                ItemSubType.of(getBeautyMode(), getSubMode()) == ItemSubType.MASCARA;
        // In live demo mascara mode a single sku is enough to show the menu. Otherwise more than
        // one is needed, so a count of 1 shows the menu only in demo mascara.
        setPatternMenuVisible(isLiveDemo && isShopLiveMascaraMode ? skuCount != 0 : skuCount > 1);
    }

    @Override
    @NonNull
    public List<SkuUnit.PatternSku> loadPatternItems() {
        // Must be called on the main thread. Outside a live session the base list is used. Inside
        // one, each name from LiveMakeupPatterns becomes a PatternSku for the current screen.
        ResourceReleaser.assertMainThread();
        if (!isLiveSession()) {
            return super.loadPatternItems();
        }

        List<SkuUnit.PatternSku> list = new ArrayList<>();
        for (String id : LiveMakeupPatterns.getPatternNames(getBeautyMode())) {
            list.add(new SkuUnit.PatternSku(skuUnit.getType(), id, taskInfo));
        }
        return list;
    }

    @NonNull
    @Override
    public xt.a_2 setupSellingPrice(boolean startUp) {
        // fetchSeekValue runs through DatabaseAccess.queryScheduler. Its result is passed to
        // applySeekValue, which puts it on the seek bar.
        EyelashPanel fragment = this;
        return io.reactivex.Single.fromCallable(() -> fragment.fetchSeekValue(startUp))
                .subscribeOn(DatabaseAccess.queryScheduler)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMapCompletable(seek -> fragment.applySeekValue(seek)).to(xt.a_2::new);
    }

    private xt.e_2 applySeekValue(Integer seek) throws Exception {
        seekBarUnit.setValue(seek);
        return xt.a_2.k();
    }

    private Integer fetchSeekValue(boolean startUp) throws Exception {
        // 75 is the fallback given to fetchValue. It matches the starting value set in
        // initSeekBar.
        return getPaletteTintIndex(75, startUp);
    }

    @Override
    public void onSkuPanelReady() {
        // Needs the view to exist already; Preconditions2.nonNull checks getView. The bound click
        // opens the eyelash category store.
        this.liveBottomBarHolder = new ItemClickBinder(Preconditions2.checkNotNull(getView()), this.getBeautyMode());
        this.liveBottomBarHolder.bindClick(view -> selectEyelashCategory(view));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The seek bar must exist before initColorPicker calls attachSeekBar on it.
        initSeekBar();
        initColorPicker();
    }

    @Override
    public void disableColorPicker() {
        colorPickerUnit.setVisible(false);
    }

    @Override
    public void applySkuMetadata(SkuMetadata metadata) {
        // The SKU's record says whether the picker may change its colours.
        colorPickerUnit.setEnabled(metadata.getColorPickerInfo().isEnabled());
    }

    @Override
    @NonNull
    @WorkerThread
    public ListenableFuture<ApplyEffectCtrl.ApplyTask> applyMakeupAsync() {
        ResourceReleaser.assertMainThread();

        // Calls getId directly on both selected items, so a palette item and a pattern item must
        // already be selected.
        String colorId = paletteAdapter.getSelectedItem().getId();
        String skuId = patternAdapter.getSelectedItem().getId();
        YMKPrimitiveData.EyebrowDataSet makeupColor = LiveBaseFragment.getFirstTryoutData(skuUnit, getBeautyMode(), paletteAdapter);
        // With no tryout data the selection is cleared and a failed future is returned, so nothing
        // is submitted to the effect controller.
        if (makeupColor == null) {
            clearEffect();
            return Futures.immediateFailedFuture(new IllegalArgumentException("makeupColor == null"));
        }

        // The seek value becomes the color's group, which applyPanelChange later reads back as
        // intensity. For example, a seek of 75 gives group 75.
        makeupColor.setIntensity(seekBarUnit.getValue());

        ApplyEffectCtrl.ApplyRequest request =
                cameraCtrl.getEffectCtrl().newRequest()
                        .setMode(getBeautyMode())
                        .setSkuId(skuId)
                        .setColorId(colorId)
                        .setColors(Collections.singletonList(makeupColor))
                        .setOptions(applyOptions.current());
        // The selection is stored from the request's first entry before the task is built and
        // submitted. It is therefore recorded even if the apply later fails.
        PanelDataCenter.saveTryoutParam(getBeautyMode(), request.getSetting(0), taskInfo);
        ApplyEffectCtrl.ApplyTask task = request.build();
        final ListenableFuture<ApplyEffectCtrl.ApplyTask> event = cameraCtrl.getEffectCtrl().apply(task);

        // Runs on the main thread after a successful apply. If the picker is hidden, it is shown
        // with the applied color. Then onApplyFinished runs and the paywall preview uses the
        // eyelash limit from CloudExportHelper. The caller gets the same future that was
        // submitted.
        Futures2.addCallbackOn(event, new AsyncCallback<ApplyEffectCtrl.ApplyTask>() {
            @Override
            public void onSuccess() {
                if (!colorPickerUnit.isVisible()) {
                    updateColorPicker(Collections.singletonList(makeupColor));
                }
                onEffectApplied();

                showEyelashPreview(CloudExportHelper.eyelashValue());
            }
        }, CallingThread.MAIN);

        return event;
    }

    public void showEyelashPreview(int limit) {
        // Does nothing unless the camera core is a CameraCtrl, because showPaywall exists only
        // there.
        if (!(cameraCtrl instanceof CameraCtrl)) {
            return;
        }

        // The paywall appears only when nothing is purchased, the package allows purchases, the
        // store is not the China store and the fragment is in a live session.
        if (!IAPInfo.getInstance().isPurchased() && PackageUtils.isPurchasable() &&
                !StoreProvider.CURRENT.isChina() && isLiveSession()) {
            IAPStruct.PayloadPreviewInfo payload = new IAPStruct.PayloadPreviewInfo();
            payload.type = "Eyelashes";
            payload.sourceType = "livecam_eyelash_panel";
            payload.backAction = "hide";
            payload.limit_times = limit;
            ((CameraCtrl) cameraCtrl).showIapPreview(payload);
        }
    }

    @Override
    public void releaseSeekBar() {
        super.releaseSeekBar();
        // Unbinds this panel's seek bar from the fragment after the base release.
        skuUnit.setSeekBarUnit(seekBarUnit, null);
    }

    public final void initColorPicker() {
        this.colorPickerUnit = ColorPickerUnit.create(this, new ColorPickerListener.Callback() {
            // onRestore sets this to the default settings. onRevert takes it with getAndSet(null),
            // so each restore can be reverted at most once.
            public AtomicReference<MakeupState.BeautyModeSettings> pendingSettings = new AtomicReference<>();

            public MakeupState getMakeupState() {
                // Starts from the manager's state and uses default settings when it has none. If
                // ColorCache holds colors for the selected palette and pattern ids, those colors
                // replace the settings' colors. Their first group becomes the intensity.
                String patternKey = paletteAdapter.getSelectedItem().getId();
                String skuKey = patternAdapter.getSelectedItem().getId();

                MakeupState state = BeautyModeSkuManager.getMakeupState();
                state.setSettings(state.getSettings() != null
                        ? state.getSettings() : BeautyModeSkuManager.getLiveSettings(getBeautyMode()));

                List<YMKPrimitiveData.EyebrowDataSet> selectedColors =
                        ColorCache.getInstance().getColors(patternKey, skuKey);
                if (!CollectionUtils.isEmpty(selectedColors)) {
                    MakeupState.BeautyModeSettings newSettings = state.getSettings();
                    newSettings.setColors(selectedColors);
                    newSettings.setIntensity(selectedColors.get(0).getIntensity());
                    state.setSettings(newSettings);
                }
                return state;
            }

            @Override
            public xt.a_2 onResetStream() {
                // A reset runs saveEyelashData.
                return xt.a_2.D(this::saveEyelashData);
            }

            // Caches the default colors with the default intensity if none are stored yet
            public void saveEyelashData() {
                MakeupState.BeautyModeSettings defaultSettings = BeautyModeSkuManager.getLiveSettings(getBeautyMode());
                // Writes only when the default color and sku pair is not cached yet. Cached colors
                // for the color id are reused only if their count matches the defaults. For
                // example, 3 cached colors against 2 defaults means the defaults are used. Every
                // copy gets the default intensity, truncated to int.
                if (!ColorCache.getInstance().contains(defaultSettings.getPaletteGuid(), defaultSettings.getPatternGuid())) {
                    ColorCache.CachedColors cachedColors = ColorCache.getInstance().get(defaultSettings.getPaletteGuid());
                    ImmutableList.Builder<YMKPrimitiveData.EyebrowDataSet> colorsBuilder = ImmutableList.builder();
                    int intensity = (int) defaultSettings.getIntensity();
                    List<YMKPrimitiveData.EyebrowDataSet> currentColors = (cachedColors != null &&
                            cachedColors.getColors().size() == defaultSettings.getColors().size())
                            ? cachedColors.getColors() : defaultSettings.getColors();
                    for (int index = 0; index < currentColors.size(); index++) {
                        YMKPrimitiveData.EyebrowDataSet color = new YMKPrimitiveData.EyebrowDataSet(currentColors.get(index));
                        color.setIntensity(intensity);
                        colorsBuilder.add(color);
                    }
                    ColorCache.CachedColors cache = new ColorCache.CachedColors.Builder()
                            .setMode(getBeautyMode())
                            .setColorId(defaultSettings.getPaletteGuid())
                            .setSkuId(defaultSettings.getPatternGuid())
                            .setColors(colorsBuilder.build())
                            .build();
                    ColorCache.getInstance().put(cache);
                }
            }

            @Override
            public void onResetDone() {
               // Once a reset finishes, the panel treats its sku as cleared.
               resetEffectUi();
            }

            /**
             * The panel takes the picker's colours on the main thread (applyPanelChange redraws its
             * row and bar); the store it hands back runs on a worker.
             */
            @Override
            public xt.a_2 pickerApply() {
                return io.reactivex.Single.fromCallable(this::onColorPicked).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).flatMapCompletable(store -> store.R(DatabaseAccess.SCHEDULER)).to(xt.a_2::new);
            }

            @Override
            public xt.a_2 onSkuSelected() {
                // Records the selected palette item's guid and color guid before the panel change
                // is applied.
                ColorItemAdapter.ColorItem paletteItem = getPaletteAdapter().getSelectedItem();
                ColorTracker.getInstance().recordSku(paletteItem.getKey(), paletteItem.getId());
                return applyPanelChange();
            }


            @Override
            public void onColorsChanged(List<YMKPrimitiveData.EyebrowDataSet> colors) {
                // A color change only refreshes the sku list; it does not apply an effect here.
                refreshPaletteState();
            }

            @Override
            public void onApply() {
                // Does nothing if there are no colors. Otherwise it shows the colors and records
                // the choice. When the panel-change stream completes, applyColors refreshes the
                // sku list, and failures go to logResetError.
                MakeupState.BeautyModeSettings settings = getMakeupState().getSettings();
                List<YMKPrimitiveData.EyebrowDataSet> colors = settings.getColors();
                if (CollectionUtils.isEmpty(colors)) {
                    return;
                }
                updateColorPicker(colors);

                CloseableHolder service = getLiveService();

                ColorTracker.getInstance().recordColor(settings.getSkuMetadata().getSkuGuid(), settings.getPaletteGuid());
                addDisposable(applyPanelChange()
                        .J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        // Close the service.
                        .r(service::close)
                        .P(() -> applyColors(colors),
                                error -> logResetError(error)));
            }

            @Override
            public void onDataChanged() {
                paletteAdapter.notifyDataSetChanged();
            }

            @Override
            public void onRevert() {
                // Takes the pending settings and clears them in one step, so a second revert finds
                // null and submits nothing.
                MakeupState.BeautyModeSettings settings = pendingSettings.getAndSet(null);
                if (settings != null) {
                    trackApplyFuture(buildApplyTask(settings));
                }
            }

            @Override
            public void onRestore() {
                // Returns early with no settings. Otherwise it saves the defaults as the revert
                // target and applies the current settings again.
                MakeupState.BeautyModeSettings settings = getMakeupState().getSettings();
                if (settings == null) {
                    return;
                }
                pendingSettings.set(BeautyModeSkuManager.getLiveSettings(getBeautyMode()));
                trackApplyFuture(buildApplyTask(settings));
            }


            private void applyColors(List<YMKPrimitiveData.EyebrowDataSet> colors) throws Exception {
                // Passes the colors to onColorsChanged, which refreshes the sku list.
                onColorsChanged(colors);
            }

            public xt.a_2 applyPanelChange() {
                // Only a non-default palette selection gets the picker's colors written into it
                // and its row refreshed. The seek bar is then set from the group of the selected
                // color. This expects the picker's selected index to fall inside its color list.
                if (paletteAdapter.isSelectedNotDefault()) {
                    paletteAdapter.updatePrefetch(paletteAdapter.getSelectedPosition());
                    ColorItemAdapter.ColorItem item = (ColorItemAdapter.ColorItem) paletteAdapter.getSelectedItem();
                    item.setPaletteColors(colorPickerUnit.getColors());
                    paletteAdapter.notifyItemChanged(paletteAdapter.getSelectedPosition());
                }

                //Set the progress of seekbar to the selected color
                seekBarUnit.setValue(colorPickerUnit.getColors()
                        .get(colorPickerUnit.getSelectedIndex()).getIntensity());

                return PanelDataCenter.buildPanelData(
                        getPaletteAdapter().getSelectedItem(),
                        getPatternAdapter().getSelectedItem().getId(),
                        CameraMakeupState.getInstance(),
                        getBeautyMode());
            }

            private ApplyEffectCtrl.ApplyRequest buildApplyRequest(MakeupState.BeautyModeSettings settings,
                                                                   List<YMKPrimitiveData.EyebrowDataSet>
                                                                           colors) throws Exception {
                // Builds the request from the settings' sku and color ids and the given colors. It
                // uses the current options of the effect guard.
                return cameraCtrl.getEffectCtrl().newRequest()
                        .setMode(getBeautyMode())
                        .setSkuId(settings.getPatternGuid())
                        .setColorId(settings.getPaletteGuid())
                        .setColors(colors)
                        .setOptions(applyOptions.current());
            }

            public final ListenableFuture<ApplyEffectCtrl.ApplyTask> buildApplyTask
                    (@NonNull
                            MakeupState.BeautyModeSettings settings) {
                List<YMKPrimitiveData.EyebrowDataSet> makeupColors = settings.getColors();
                // Only a null color list is rejected, by clearing the selection and returning a
                // failed future. An empty list goes on, and updateColors then hides the picker.
                if (makeupColors == null) {
                    clearEffect();
                    return Futures.immediateFailedFuture(new IllegalArgumentException("makeupColor == null"));
                }

                updateColorPicker(makeupColors);

                // The request is built inside the callable, so building it happens when
                // applyEffectCallable runs that callable.
                return applyEffectCallable(() -> buildApplyRequest(settings, makeupColors));
            }

            private void logResetError(Throwable error) throws Exception {
                Log.error("CameraEyelashesPanel", "[onReset] failed.", error);
            }

        });
        // Binds the seek bar so that the picker and the bar share one intensity.
        colorPickerUnit.bindSeekBar(seekBarUnit);
        colorPickerUnit.show();
    }

    public final void initSeekBar() {
        this.seekBarUnit = new SeekBarUnit.SeekBarListener(getView()) {
            @Override
            public void onProgressEnd(int value, boolean fromUser, boolean fromJump) {
                // When dragging ends, the default sku panel listener is told the panel is ready.
                getDefaultSkuPanelState().onPanelReady();
            }

            @Override
            public void onProgressChanged(int seek, boolean fromUser, boolean notify) {
                // Only changes made by the user apply makeup. Each one schedules applyMakeupAsync
                // on the effect controller's executor. The task returns that future and does not
                // wait for it.
                if (fromUser) {
                    ListenableFutureTask task = ListenableFutureTask.create(() -> computeSeekValue());
                    getCameraCtrl().getEffectCtrl().getExecutor().execute(task);
                }
            }

            private ListenableFuture computeSeekValue() throws Exception {
                return applyMakeupAsync();
            }
        };
        if (FeatureFlags.Toggles.isSeekBarEnabled()) {
            seekBarUnit.setValueTextVisible(true);
        }
        // The starting intensity matches the 75 fallback that fetchSeekValue uses.
        seekBarUnit.setValue(75);
        // The bar is forced hidden during a video consultation or when hideSeekBar is set. It
        // still keeps its value.
        if (VideoConsultationUtility.isConsultationActive() || this.forceHideSeekBar) {
            seekBarUnit.addFlag(SeekBarUnit.Flag.MODE_FORCE_HIDE);
        }
    }

    @Override
    public MakeupState.BeautyModeSettings getBeautyModeSettings() {
        // Empty makeup data is just the manager's default settings.
        return BeautyModeSkuManager.getLiveSettings(getBeautyMode());
    }

    @Override
    public SkuPanel.Listener getDefaultSkuPanelState() {
        return this.skuPanelListener;
    }

    @Override
    public CameraPaletteAdapter getPaletteAdapter() {
        return this.paletteAdapter;
    }

    @Override
    public void createItemActionUnit() {
        this.skuHelper = new ItemActionUnit(getPanelHost(), serverMsgHandler.getServerMsg()) {
            @Override
            public void onItemRemoved(boolean removedActiveItem, String iapType) {
                // When the active item is removed, the panel reselects the current pattern
                // position so that the change takes effect.
                if (removedActiveItem) {
                    CameraPatternPalettePanel panel = EyelashPanel.this;
                    panel.onPatternItemSelected(panel.patternAdapter.getSelectedPosition());
                }
            }
        };
    }
}
