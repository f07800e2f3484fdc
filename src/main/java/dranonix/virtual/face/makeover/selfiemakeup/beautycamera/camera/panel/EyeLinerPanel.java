/*
 * Drives the eyeliner camera panel: the user picks palette and pattern items, and the selected
 * color is applied to the live camera at the seek bar's intensity through the apply-effect
 * controller. A color picker lets the user edit custom colors and save them. onActivityCreated
 * must build the seek bar before the color picker, because the picker is handed seekBarUnit and
 * its listener reads it. Seek bar drags run applyMakeupColor on the controller's executor, and its
 * main-thread callback updates the picker colors. The picker listener writes colors to
 * ColorSettingStore and SkuColorCache. It also keeps the pre-edit settings in an AtomicReference
 * so that cancel can reapply them.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.pf.common.concurrent.CallingThread;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.LiveMakeupState;
import com.pf.makeupcam.camera.CameraMakeupState;

import checks.Preconditions2;

import collections.CollectionUtils;

import colorstore.ColorSettingStore;
import colorstore.SkuColorCache;

import app.helpers.FeatureFlags;

import app.ui.DatabaseAccess;

import errors.ErrorHandler;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.types.CategoryType;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.ItemActionUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.VideoConsultationUtility;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.livemakeup.LiveMakeupPatterns;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.ColorPickerController;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.ColorPickerUnit;

import futures.AsyncCallback;
import futures.Futures2;

import app.live.BeautyModeSkuManager;
import app.live.LiveBaseFragment;

import app.editing.ColorItemAdapter;

import threading.ThreadChecks;

import app.core.ItemClickBinder;
import app.core.CloseableHolder;

import widget.BarrierView;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public final class EyeLinerPanel extends CameraPatternPalettePanel {

    /**
     * Created in initColorPicker during onActivityCreated and null before that, so
     * disableColorPicker, applyMetadataColor and setMakeupColors depend on that step having run.
     */
    public ColorPickerUnit colorPickerUnit;
    /**
     * Created in initSeekBar and handed to the color picker with setSeekBarUnit; prepareColorData,
     * applyMakeupColor and applySeekValue all read or set its progress.
     */
    public SeekBarUnit seekBarUnit;
    /**
     * One listener instance serves as the default sku panel state; it sends the page-view event
     * and is told when the user starts dragging the seek bar.
     */
    public SkuPanel.Listener skuPanelListener6 = new EyeLinerListener(this);

    @Override
    public CameraPaletteAdapter createPaletteAdapter(boolean isBuildInContentVisible) {
        return new CameraPaletteAdapter.LivePaletteAdapter(getActivity(), isBuildInContentVisible, taskInfo);
    }

    @Override
    public void disableColorPicker() {
        colorPickerUnit.setEnabled(false);
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.EYE_LINES;
    }

    @Override
    public void applySkuMetadata(SkuMetadata metadata) {
        colorPickerUnit.setCustomColors(metadata.getColorPickerInfo());
    }

    @Override
    public MakeupState.BeautyModeSettings getBeautyModeSettings() {
        // Reads the shared settings held by BeautyModeSkuManager, the same source that
        // persistCurrentSettings and onStartEditing read.
        return BeautyModeSkuManager.getLiveSettings(getBeautyMode());
    }

    @Override
    public SkuPanel.Listener getDefaultSkuPanelState() {
        return skuPanelListener6;
    }

    /**
     * Bound to the bottom bar in onSkuPanelReady; it opens the eyeliner category in the store,
     * passing the fixed tag and flag as given.
     */
    private void onEyeLinerClick(View view) {
        skuHelper.openCategoryStore(CategoryType.EYE_LINES, CategoryType.EYE_LINES.categoryName, "livecam_eyeliner", true);
    }

    @Override
    public void onSkuPanelReady() {
        // The binder needs the panel's view, so getView() must already be non-null when this
        // callback runs.
        liveBottomBarHolder = new ItemClickBinder(Preconditions2.checkNotNull(getView()), getBeautyMode());
        liveBottomBarHolder.setOnItemClickListener(this::onEyeLinerClick);
    }

    @Override
    public void createItemActionUnit() {
        skuHelper = new ItemActionUnit(getPanelHost(), serverMsgHandler.getServerMsg()) {
            @Override
            public void onItemRemoved(boolean needUpdatePanel, String itemId) {
                // When a removal needs a panel update, the pattern at the adapter's current
                // selected position is selected again, so the selection is reapplied after the
                // item is gone.
                if (needUpdatePanel) {
                    EyeLinerPanel.this.onPatternItemSelected(patternAdapter.getSelectedPosition());
                }
            }
        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The base setup runs first, then the seek bar, then the picker; the picker receives
        // seekBarUnit in setSeekBarUnit, so swapping the two init calls would hand it null.
        super.onActivityCreated(savedInstanceState);
        initSeekBar();
        initColorPicker();
    }

    public final void initColorPicker() {
        colorPickerUnit = ColorPickerUnit.create(this, new ColorPickerController.Listener() {
            // Holds the settings captured when editing starts; onCancel consumes it, and it stays
            // null when no edit has started.
            public final AtomicReference<MakeupState.BeautyModeSettings> pendingSettings = new AtomicReference<>();

            // Saves the current settings only when ColorSettingStore has no entry for its e() and
            // f() pair, which are stored as palette id and pattern id, so an existing saved entry
            // is never overwritten.
            public void persistCurrentSettings() {
                MakeupState.BeautyModeSettings settings = BeautyModeSkuManager.getLiveSettings(getBeautyMode());
                // store the current settings unless they are stored already
                if (!ColorSettingStore.getInstance().hasSetting(settings.getPaletteGuid(), settings.getPatternGuid())) {
                    ColorSettingStore.Setting storedColorData = ColorSettingStore.getInstance().getSetting(settings.getPaletteGuid());

                    // reuse the stored colors when their count matches the current ones
                    ImmutableList.Builder<YMKPrimitiveData.EyebrowDataSet> makeupColors = ImmutableList.builder();
                    // Stored colors are reused only when their count matches the current ones. For
                    // example, 2 stored and 2 current uses the stored list, while 3 stored and 2
                    // current, or nothing stored, falls back to settings.getColors().
                    List<YMKPrimitiveData.EyebrowDataSet> list = storedColorData != null && storedColorData.getColors().size() == settings.getColors().size() ?
                            storedColorData.getColors() : settings.getColors();
                    for (int i = 0; i < list.size(); i++) {
                        // A new c_2 is built from each entry before q() is called on it, so the
                        // list entries themselves never receive the settings.getIntensity() value.
                        YMKPrimitiveData.EyebrowDataSet makeupColor = new YMKPrimitiveData.EyebrowDataSet(list.get(i));
                        makeupColor.setIntensity((int) settings.getIntensity());
                        makeupColors.add(makeupColor);
                    }

                    storedColorData = new ColorSettingStore.Setting.Builder()
                            .setBeautyMode(EyeLinerPanel.this.getBeautyMode())
                            .setPaletteId(settings.getPaletteGuid())
                            .setPatternId(settings.getPatternGuid())
                            .setColors(makeupColors.build())
                            .build();
                    ColorSettingStore.getInstance().putSetting(storedColorData);
                }
            }

            @Override
            public xt.a_2 saveSettings() {
                return xt.a_2.D(this::persistCurrentSettings);
            }

            @Override
            public void onColorsChanged(List<YMKPrimitiveData.EyebrowDataSet> list) {
                // Every picker color change refreshes follow items; saveColors reuses this after a
                // confirm.
                refreshPaletteState(); // for follow items
            }

            @Override
            public void refreshPalette() {
                paletteAdapter.notifyDataSetChanged();
            }

            @Override
            public void onClose() {
                colorPickerUnit.close();

            }

            @Override
            public void onConfirm() {
                // The palette item, pattern and merged colors are captured before any async step,
                // so a selection change during the chain does not change what gets confirmed.
                final SkuUnit.SkuItem item = getPaletteAdapter().getSelectedItem().getSkuItem();
                final SkuUnit.PatternSku patternSku = getPatternAdapter().getSelectedItem().getPatternSku();
                final List<YMKPrimitiveData.EyebrowDataSet> makeupColors = buildCurrentSettings().getSettings().getColors();
                final CloseableHolder progressClose = getLiveService();
                // The sku cache commit happens at once. The chain is then built from applyColors
                // followed by loadColorSource, closes the progress handle, and passes
                // removeColorData with ErrorHandler.DEFAULT as its final step.
                SkuColorCache.getInstance().commit(item.getSkuId(), item.getItemGuid());
                EyeLinerPanel.this.addDisposable(xt.a_2.n(() -> applyColors(makeupColors, item, patternSku))
                        .e(xt.a_2.n(() -> loadColorSource(item)))
                        .J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .r(progressClose::close)
                        .P(() -> removeColorData(item), ErrorHandler.DEFAULT));
            }

            private xt.e_2 applyColors(List<YMKPrimitiveData.EyebrowDataSet> colors, final SkuUnit.SkuItem skuItem, final SkuUnit.PatternSku patternSku) throws Exception {
                // A null or empty color list skips the picker update and returns xt.a_2.k()
                // directly.
                if (!CollectionUtils.isEmpty(colors)) {
                    // The picker takes the colors first, because prepareColorData reads them back
                    // from colorPickerUnit.
                    updateColorPicker(colors);
                    return prepareColorData().J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .e(xt.a_2.D(() -> saveColors(colors, skuItem, patternSku)));
                }
                return xt.a_2.k();
            }

            private io.reactivex.CompletableSource loadColorSource(final SkuUnit.SkuItem item) throws Exception {
                // The item's stored settings from ColorSettingStore are the input for
                // fetchPanelData.
                return io.reactivex.Observable.fromIterable(ColorSettingStore.getInstance().getSettings(item.getItemGuid()))
                        .flatMapCompletable(storedColorData -> fetchPanelData(storedColorData));
            }

            private void saveColors(List<YMKPrimitiveData.EyebrowDataSet> list, final SkuUnit.SkuItem item, final SkuUnit.PatternSku patternSku) {
                // Follow items are refreshed before the item id and pattern id are committed in
                // ColorSettingStore.
                onColorsChanged(list);
                ColorSettingStore.getInstance().commit(item.getItemGuid(), patternSku.getPatternGuid());
            }

            private void removeColorData(final SkuUnit.SkuItem item) throws Exception {
                // This is the last step of a confirm; it drops the ColorSettingStore entry for the
                // item id.
                ColorSettingStore.getInstance().remove(item.getItemGuid());
            }

            @Override
            public void onStartEditing() {
                // A copy of the shared settings from before the edit is taken first, because
                // buildCurrentSettings merges the stored colors into them; onCancel applies the
                // copy again.
                final MakeupState.BeautyModeSettings before = new MakeupState.BeautyModeSettings(BeautyModeSkuManager.getLiveSettings(getBeautyMode()));
                MakeupState.BeautyModeSettings settings = buildCurrentSettings().getSettings();
                if (settings != null) {
                    pendingSettings.set(before);
                    trackApplyFuture(applyColorsAsync(settings));
                }
            }

            @Override
            public void onCancel() {
                // getAndSet(null) makes cancel act only once: only the first cancel after
                // onStartEditing reapplies the stashed settings, and a cancel without a prior
                // start does nothing.
                MakeupState.BeautyModeSettings pendingSettings = this.pendingSettings.getAndSet(null);
                if (pendingSettings != null) {
                    trackApplyFuture(applyColorsAsync(pendingSettings));
                }
            }

            @Override
            public xt.a_2 onReset() {
                // clear cached data
                final SkuUnit.SkuItem paletteItem = getPaletteAdapter().getSelectedItem().getSkuItem();
                // Clears the cached colors for the selected palette item's sku id and item id,
                // then rebuilds the palette row and seek bar from the picker.
                SkuColorCache.getInstance().clear(paletteItem.getSkuId(), paletteItem.getItemGuid());
                return prepareColorData();
            }

            public xt.a_2 prepareColorData() {
                // prepare color data
                if (paletteAdapter.hasSelection()) {
                    // Only with a selection: that item is prepared, given the picker's colors, and
                    // just its position is notified, so only that row redraws.
                    paletteAdapter.resetItemCache(paletteAdapter.getSelectedPosition());
                    ((ColorItemAdapter.ColorItem) paletteAdapter.getSelectedItem()).setPaletteColors(colorPickerUnit.getColors());
                    paletteAdapter.notifyItemChanged(paletteAdapter.getSelectedPosition());
                }
                // The seek bar is set from g() of the picker color at the picker's selected index.
                seekBarUnit.setProgress(((YMKPrimitiveData.EyebrowDataSet) colorPickerUnit.getColors().get(colorPickerUnit.getSelectedIndex())).getIntensity());

                // Returns the PanelDataCenter update for the selected palette and pattern data,
                // which onReset and applyColors chain on.
                return PanelDataCenter.buildPanelData(getPaletteAdapter().getSelectedItem(),
                        getPatternAdapter().getSelectedItem().getId(),
                        CameraMakeupState.getInstance(), getBeautyMode());
            }

            private xt.e_2 fetchPanelData(ColorSettingStore.Setting storedColorData) throws Exception {
                return PanelDataCenter.updateCustomColors(storedColorData.getPaletteId(), storedColorData.getPatternId(), PanelDataCenter.toColorList(storedColorData.getColors()));
            }

            public LiveMakeupState buildCurrentSettings() {
                // merge the stored colors of the selected palette and pattern into the makeup state
                final String paletteData = paletteAdapter.getSelectedItem().getId();
                final String patternData = patternAdapter.getSelectedItem().getId();
                final LiveMakeupState makeupState = BeautyModeSkuManager.getMakeupState();
                // Uses the makeup state's own d0() when present and otherwise falls back to
                // BeautyModeSkuManager; the chosen value goes to p2 before the store lookup.
                final MakeupState.BeautyModeSettings settings = makeupState.getSettings() != null ? makeupState.getSettings() : BeautyModeSkuManager.getLiveSettings(getBeautyMode());
                makeupState.setSettings(settings);

                List<YMKPrimitiveData.EyebrowDataSet> colors = ColorSettingStore.getInstance().getColors(paletteData, patternData);
                // Stored colors for the palette k() and pattern k() pair replace the colors; for
                // example, stored [A, B] leads to r([A, B]) and v(A.g()).
                if (!CollectionUtils.isEmpty(colors)) {
                    MakeupState.BeautyModeSettings copy = makeupState.getSettings();
                    copy.setColors(colors);
                    copy.setIntensity(colors.get(0).getIntensity());
                    makeupState.setSettings(copy);
                }

                return makeupState;
            }

            public final ListenableFuture<ApplyEffectCtrl.ApplyTask> applyColorsAsync(@NonNull MakeupState.BeautyModeSettings settings) {
                final List<YMKPrimitiveData.EyebrowDataSet> colors = settings.getColors();
                // Null colors fail at once: onApplyFailed runs and a failed future is returned. An
                // empty list is not caught here; it reaches setMakeupColors, which disables the
                // picker.
                if (colors == null) {
                    onApplyFailed();
                    return Futures.immediateFailedFuture(new IllegalArgumentException("makeupColor == null"));
                }
                updateColorPicker(colors);
                // The picker is updated right away, but the request is built only when the
                // callable passed to applyEffectCallable runs.
                return applyEffectCallable(() -> buildApplyRequest(settings, colors));
            }

            private ApplyEffectCtrl.ApplyRequest buildApplyRequest(MakeupState.BeautyModeSettings settings, List<YMKPrimitiveData.EyebrowDataSet> colors) throws Exception {
                // Uses the same builder chain as applyMakeupColor, with the pattern from
                // settings.getPatternGuid(), the palette from settings.getPaletteGuid() and the full color list instead of a
                // single color.
                return cameraCtrl.getApplyEffectCtrl().newRequest()
                        .setBeautyMode(getBeautyMode())
                        .setPatternGuid(settings.getPatternGuid())
                        .setPaletteGuid(settings.getPaletteGuid())
                        .setColors(colors)
                        .setOptions(applyOptions.current());
            }
        });

        // The seek bar must be attached before init(), which is why initSeekBar runs before this
        // method.
        colorPickerUnit.bindSeekBar(seekBarUnit);
        colorPickerUnit.init();
    }



    public final void initSeekBar() {
        seekBarUnit = new SeekBarUnit.SeekBarListener(this.getView()) {
            @Override
            public void onProgressChanged(int position, boolean byUser, boolean flingEnd) {
                // Only user drags reapply the effect; programmatic setProgress calls, such as the
                // 50 below or applySeekValue, never trigger an apply.
                if (byUser) {
                    // applyMakeupColor requires a worker thread, so it is run as a task on the
                    // executor from the apply-effect controller's f() rather than called from this
                    // callback.
                    final ListenableFutureTask<ListenableFuture<?>> task = ListenableFutureTask.create(this::applyIntensity);
                    EyeLinerPanel.this.getCameraCtrl().getApplyEffectCtrl().getExecutor().execute(task);
                }
            }

            @Override
            public void onTrackingStarted() {
                // Fires once per drag start on the default listener, not on every progress step.
                EyeLinerPanel.this.getDefaultSkuPanelState().onIntensityAdjusted();
            }

            private ListenableFuture applyIntensity() throws Exception {
                return EyeLinerPanel.this.applyMakeupColor();
            }
        };

        if (FeatureFlags.SeekBarFlag.isEnabled()) {
            seekBarUnit.setValueTextVisible(true);
        }
        // Starts at 50, the same default that fetchDefaultIntensity passes; loadSkuColorsAsync
        // later replaces it.
        seekBarUnit.setProgress(50);

        // Hide the seek bar in video consultation or when it is forced hidden
        if(VideoConsultationUtility.isConsultationActive() || forceHideSeekBar) {
            // The force-hide flag is added during an active video consultation or when
            // forceHideSeekBar is set.
            seekBarUnit.addFlag(SeekBarUnit.Flag.MODE_FORCE_HIDE);
        }
    }

    @Override
    public void updateColorPicker(List<YMKPrimitiveData.EyebrowDataSet> makeupColors) {
        // A null or empty list only disables the picker and leaves its previous colors in place.
        if (CollectionUtils.isEmpty(makeupColors)) {
            colorPickerUnit.setEnabled(false);
        } else {
            // q() is called on every color with the first color's g(), so all entries receive the
            // same value; for example, g values [30, 70] both get q(30).
            int intensity = makeupColors.get(0).getIntensity();
            for (YMKPrimitiveData.EyebrowDataSet makeupColor : makeupColors) {
                makeupColor.setIntensity(intensity);
            }
            colorPickerUnit.setColors(makeupColors);
            colorPickerUnit.setEnabled(true);
        }
    }

    @Override
    public void releaseSeekBar() {
        super.releaseSeekBar();

        // After the base release, the seek bar is passed to panelHost with null.
        skuUnit.setSeekBarUnit(seekBarUnit, null);
    }

    @Override
    public @WorkerThread
    ListenableFuture<ApplyEffectCtrl.ApplyTask> applyMakeupColor() {
        // Runs off the main thread; onProgressChanged schedules it on the apply-effect executor
        // for this reason.
        ThreadChecks.checkWorkerThread();
        final String originalPaletteId = paletteAdapter.getSelectedItem().getId();
        final String patternId = patternAdapter.getSelectedItem().getId();
        // Only the first tryout color is applied; null means there is nothing to apply, so
        // onApplyFailed runs and a failed future is returned.
        final YMKPrimitiveData.EyebrowDataSet data = LiveBaseFragment.getFirstTryoutData(skuUnit, getBeautyMode(), paletteAdapter);
        if (data == null) {
            onApplyFailed();
            return Futures.immediateFailedFuture(new IllegalArgumentException("makeupColor == null"));
        }
        // The color receives the current seek bar progress through q() before the request is
        // built.
        data.setIntensity(seekBarUnit.getProgress());
        final ApplyEffectCtrl.ApplyRequest applyRequest = cameraCtrl.getApplyEffectCtrl().newRequest()
                .setBeautyMode(getBeautyMode())
                .setPatternGuid(patternId)
                .setPaletteGuid(originalPaletteId)
                .setColors(Collections.singletonList(data))
                .setOptions(applyOptions.current());
        // PanelDataCenter is synced with q(0) of the request before the task is built and
        // submitted.
        PanelDataCenter.saveTryoutParam(getBeautyMode(), applyRequest.getSetting(0), taskInfo);
        final ApplyEffectCtrl.ApplyTask task = applyRequest.build();
        ListenableFuture<ApplyEffectCtrl.ApplyTask> future = cameraCtrl.getApplyEffectCtrl().apply(task);

        Futures2.addCallbackOn(future, new AsyncCallback<ApplyEffectCtrl.ApplyTask>() {
            @Override
            public void onDone() {
                // Runs on the main thread: the picker is overwritten with this single color only
                // while it is hidden, so an open picker keeps its edits; onEffectApplied runs in
                // both cases.
                if (!colorPickerUnit.isVisible()) {
                    updateColorPicker(Collections.singletonList(data));
                }
                onEffectApplied();
            }
        }, CallingThread.MAIN);
        return future;
    }

    @Override
    public xt.a_2 setupSellingPrice(final boolean isCallByNetwork) {
        // fetchDefaultIntensity runs on DatabaseAccess.SCHEDULER, and its result reaches
        // applySeekValue after the AndroidSchedulers.mainThread() step.
        return Single.fromCallable(() -> fetchDefaultIntensity(isCallByNetwork))
                .subscribeOn(DatabaseAccess.SCHEDULER)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMapCompletable(this::applySeekValue).to(xt.a_2::new);
    }

    @Override
    public List<SkuUnit.PatternSku> loadPatternItems() {
        ThreadChecks.checkWorkerThread();

        // In live makeup mode, patterns are one PatternSku per LivePatterns id for eyeliner, in
        // that order; otherwise the base class loads them.
        if (isLiveSession()) {
            List<SkuUnit.PatternSku> result = new ArrayList<>();
            for (String patternId : LiveMakeupPatterns.getPatternNames(getBeautyMode())) {
                result.add(new SkuUnit.PatternSku(skuUnit.getType(), patternId, taskInfo));
            }
            return result;
        }
        return super.loadPatternItems();
    }

    private Integer fetchDefaultIntensity(final boolean isCallByNetwork) throws Exception {
        // 50 is the fallback passed to getDefaultIntensity, matching the starting position set in
        // initSeekBar.
        return getPaletteTintIndex(50, isCallByNetwork);
    }

    private xt.e_2 applySeekValue(Integer intensity) throws Exception {
        seekBarUnit.setProgress(intensity);
        // Sets the loaded intensity on the seek bar, then completes with xt.a_2.k().
        return xt.a_2.k();
    }

    @Override
    public void clearSkuSelection() {
        super.clearSkuSelection();
        // After the base clears the selection, the pattern adapter is rebound through skuHelper.
        // Readiness, refresh and removal are delegated to cameraCtrl, with removals tagged by this
        // panel's type.
        patternAdapter = skuHelper.bindPanel(patternAdapter, new ItemActionUnit.ItemPanel() {
            @Override
            public boolean isInEditMode() {
                return cameraCtrl.isEditing();
            }

            @Override
            public void exitEditMode() {
                cameraCtrl.resetEditing();
            }

            @Override
            public void setTouchListener(BarrierView.TouchListener needRemoveItemId) {
                cameraCtrl.attachBarrier(getBarrierView(), needRemoveItemId);
            }
        });
    }
}
