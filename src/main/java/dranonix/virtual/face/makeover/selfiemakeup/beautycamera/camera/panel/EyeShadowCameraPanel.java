/*
 * Runs the eye-shadow panel of the live camera. It loads palette SKUs into a palette list, handles
 * clicks on palette, sub-palette and "none" rows, and builds apply-effect requests that it submits
 * to the camera's ApplyEffectCtrl. A color picker, created once the activity exists, edits the
 * selected palette's colors: it backs them up in PaletteStore, writes confirmed colors to
 * ColorStore, and can revert to the colors captured before a stored set was applied. A shimmer
 * switch flips the shimmerEnabled/shimmerMode pair, rewrites the shimmer flag and intensity of
 * every loaded palette color, and then re-applies the effect. Selection state is shared through
 * skuHelper, paletteAdapter and selectedSku; rememberSelection saves it and
 * restorePreviousSelection restores it around a clear.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel;

import app.live.BeautyModeSkuManager;
import app.live.LiveBaseFragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.pf.common.concurrent.CallingThread;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.makeupcam.camera.EffectColors;
import com.pf.makeupcam.camera.EffectManager;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.YMKFeatures;
import com.pf.ymk.model.YMKPrimitiveData;
import com.pf.ymk.template.TemplateConsts;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMK1To1TryoutEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.types.CategoryType;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.VideoConsultationUtility;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.ColorPickerCallbacks;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.ColorPickerUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyeshadow.EyeShadowPanel;
import com.pf.makeupcam.camera.LiveMakeupCtrl;

import analytics.events.LiveCamFeatureRoomPageView;

import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager;

import store.ColorStore;
import store.PaletteStore;

import app.core.CloseableHolder;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.ItemActionUnit;
import app.core.UiStateUtils;

import app.ui.DatabaseAccess;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import util.CollectionUtils;
import util.ViewGroupUtils;

import app.editing.BaseLiveAdapter;
import app.editing.ColorItemAdapter;
import app.editing.PatternItems;
import app.editing.SkuBaseAdapter;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

import threading.ResourceReleaser;

import io.reactivex.Single;
import io.reactivex.SingleSource;

import async.AsyncCallback;
import futures.Futures2;

import checks.Preconditions2;

import trace.PerformanceTrace;

import executor.UiThread;

import schedulers.SchedulerHolder;

import rx.ErrorHandler;

public final class EyeShadowCameraPanel extends CameraPatternPalettePanel {
    /**
     * True only when the entry has colors, its color index lies inside that list, and the color at
     * that index has shimmer turned on. An index of -1, or one past the end, returns false instead
     * of throwing.
     */
    public static boolean isShimmerEntry(final EffectColors.ColorEntry entry) {
        return !CollectionUtils.isEmpty(entry.getColors()) &&
                entry.getColorIndex() > -1 &&
                entry.getColorIndex() < entry.getColors().size() &&
                entry.getColors().get(entry.getColorIndex()).isShimmer();
    }

    /**
     * Gathers the distinct shimmer flags of all sets and returns true only when exactly one value
     * occurs and that value is true. For example, [on, on] gives {true}, which is true, and [on,
     * off] gives {true, false}, which is false. An empty input gives an empty set, which is also
     * false.
     */
    public static boolean allShimmerEnabled(final Iterable<YMKPrimitiveData.EyebrowDataSet> everythingShimmerEnableness) {
        final Collection<Boolean> typeDistinct = new HashSet<>();
        for (final YMKPrimitiveData.EyebrowDataSet i : everythingShimmerEnableness) {
            typeDistinct.add(i.isShimmer());
        }
        return typeDistinct.size() == 1 && typeDistinct.iterator().next();
    }

    /**
     * Assigned in initColorPicker, which onActivityCreated calls. Any code that reaches the picker
     * before that point finds it null.
     */
    public ColorPickerUnit colorPickerUnit;
    public ViewGroupUtils paletteMenuController;
    /**
     * The shimmer value the user wants. It is applied to colors only while shimmerMode is set, and
     * resetShimmer clears it.
     */
    public boolean shimmerEnabled;
    /**
     * While set, palette colors get shimmerEnabled and a fixed intensity from shimmerValueOf
     * instead of keeping their own shimmer intensity. updateExclusiveActionButton copies
     * shimmerEnabled into this flag, so switching shimmer off there also leaves this mode.
     */
    public boolean shimmerMode;
    public View menuContainer;

    /**
     * rememberSelection sets this and restorePreviousSelection always resets it to EMPTY. EMPTY
     * means there is nothing to restore.
     */
    public SkuUnit.SkuItem selectedSku = SkuUnit.SkuItem.NONE;

    public View shimmerSwitcherBtn;

    /**
     * getSkuPanelListener returns this listener. Its only override sends the eye-shadow feature
     * page-view event.
     */
    public SkuPanel.Listener skuPanelListener = new ShimmerHelpListener();

    public final void initColorPicker() {
        colorPickerUnit = ColorPickerUnit.create(this, new ColorPickerCallbacks.Listener() {
            // Holds the eye-shadow effect colors captured just before stored colors are applied,
            // so that revertColors can reapply them. Because revertColors uses getAndSet(null), a
            // capture can be reverted only once.
            public AtomicReference<EffectColors> pendingColors = new AtomicReference<>();

            @Override
            public void onClose() {
                onColorPickerClosed();
            }

            @Override
            public xt.a_2 saveEditedColor() {
                // Reads the entry at the picker's selected index from the current eye-shadow
                // effect colors. It records only that entry's chosen color in ColorStore, keyed by
                // sku guid, guid and color index, and then re-applies all picker colors through
                // applyPickedColors.
                final SkuUnit.SkuItem curSku = getPaletteAdapter().getSelectedItem().getSku();

                final EffectColors effectColors = (EffectColors) EffectManager.getInstance().getEffectColors(BeautyMode.EYE_SHADOW);
                final EffectColors.ColorEntry colorEntry = effectColors.getEntries().get(colorPickerUnit.getSelectedIndex());

                // update the changed color info for colorstore
                final int colorIndex = colorEntry.getColorIndex();
                ColorStore.getInstance().update(curSku.getSkuGuid(), curSku.getGuid(), colorIndex, colorEntry.getColors().get(colorIndex));

                return applyPickedColors();
            }

            @Override
            public xt.a_2 backupPalette() {
                // The backup runs savePaletteToStore lazily, when the returned action is run, not
                // when this method is called.
                return xt.a_2.D(this::savePaletteToStore);
            }

            public void savePaletteToStore() {
                // With no current mode state there is nothing to back up.
                final MakeupState.ModeState ms = BeautyModeSkuManager.getCurrentModeState();
                if(ms == null) {
                    return;
                }

                // An existing backup for this palette, pattern and sub guid is kept. The first
                // backup wins, so later edits never overwrite the snapshot that is restored from.
                if(PaletteStore.getInstance().contains(ms.getPaletteGuid(), ms.getPatternGuid(), skuUnit.getCurrentPalette().getSubPaletteGuid())) {
                    return;
                }

                // check if exist palette store first
                PaletteStore.Entry entry = PaletteStore.getInstance().getEntry(ms.getPaletteGuid(), skuUnit.getCurrentPalette().getSubPaletteGuid());
                ImmutableList.Builder<YMKPrimitiveData.EyebrowDataSet> builder = ImmutableList.builder();
                if (entry !=null){
                    for (int i = 0 ; i < entry.getColors().size(); i++) {
                        final YMKPrimitiveData.EyebrowDataSet dataSet = new YMKPrimitiveData.EyebrowDataSet(entry.getColors().get(i));
                        dataSet.setIntensity(ms.getItems().get(0).getColors().get(i).getIntensity());
                        builder.add(dataSet);
                    }
                }
                else {
                    // Otherwise the first item's colors are the base, and each item's own color
                    // index is overwritten. For example, an item with color index 2 that has a
                    // ColorStore color puts a copy of that color, with the item's current
                    // intensity, at slot 2. Without a stored color, the item's own color at index
                    // 2 goes there.
                    final List<YMKPrimitiveData.EyebrowDataSet> dataSets = new ArrayList<>(ms.getItems().get(0).getColors());
                    for (final MakeupState.ModeState.ModeItem item : ms.getItems()) {
                        if(ColorStore.getInstance().contains(skuUnit.getCurrentPalette().getSkuGuid(), skuUnit.getCurrentPalette().getGuid(), item.getColorIndex())) {
                            YMKPrimitiveData.EyebrowDataSet dataSet = ColorStore.getInstance().get(skuUnit.getCurrentPalette().getSkuGuid(), skuUnit.getCurrentPalette().getGuid(), item.getColorIndex());
                            if (dataSet != null) {
                                // Copied so that setting the intensity does not change the object
                                // that ColorStore holds.
                                dataSet = new YMKPrimitiveData.EyebrowDataSet(dataSet);
                                dataSet.setIntensity(item.getColors().get(item.getColorIndex()).getIntensity());
                                dataSets.set(item.getColorIndex(), dataSet);
                            } else {
                                dataSets.set(item.getColorIndex(), item.getColors().get(item.getColorIndex()));
                            }
                        } else {
                            dataSets.set(item.getColorIndex(), item.getColors().get(item.getColorIndex()));
                        }
                    }
                    builder.addAll(dataSets);
                }
                // The backup is keyed by beauty mode, palette guid, pattern guid and sub guid,
                // which is the same key that the contains check above tests.
                final  PaletteStore.Entry newEntry = new PaletteStore.Entry.Builder().setBeautyMode(getBeautyMode()).setPaletteGuid(ms.getPaletteGuid()).setPatternGuid(ms.getPatternGuid()).setSubGuid(skuUnit.getCurrentPalette().getSubPaletteGuid()).setColors(builder.build()).build();
                PaletteStore.getInstance().put(newEntry);
            }

            // Reads the PaletteStore backup for the selected palette, pattern and sub guid. With
            // no backup, it emits the current eye-shadow effect colors unchanged. Otherwise it
            // rewrites every eye-shadow mode item to use the stored color list, keeping each
            // item's pattern, palette, color index and position, and builds effect colors from
            // that state when subscribed.
            public Single<EffectColors> loadStoredEffectColors() {
                YMKPrimitiveData.ColorPalette paletteSet = paletteAdapter.getSelectedItem().getSku().getPalette();
                YMKPrimitiveData.Pattern patternSet = patternAdapter.getSelectedItem().getPatternSku().getPattern();

                final MakeupState ms = BeautyModeSkuManager.getMakeupState();
                // Makes sure the eye-shadow state is non-null before it is read below, falling
                // back to the current mode state. This write happens even when no stored colors
                // are found.
                ms.setEyeShadowState(ms.getEyeShadowState() !=null ? ms.getEyeShadowState() : BeautyModeSkuManager.getCurrentModeState());
                List<YMKPrimitiveData.EyebrowDataSet> colorSet = PaletteStore.getInstance().getColors(paletteSet.getGuid(), patternSet.getGuid(), paletteAdapter.getSelectedItem().getSku().getSubPaletteGuid());
                if(CollectionUtils.isEmpty(colorSet)) {
                    return Single.just((EffectColors) EffectManager.getInstance().getEffectColors(BeautyMode.EYE_SHADOW));
                }

                final MakeupState.ModeState modeState = ms.getEyeShadowState();
                final List<MakeupState.ModeState.ModeItem> modeItems = new ArrayList<>();
                for (final MakeupState.ModeState.ModeItem i : modeState.getItems()) {
                    modeItems.add(new MakeupState.ModeState.ModeItem(i.getPatternGuid(), i.getPaletteGuid(), i.getColorIndex(), i.getPosition(), colorSet));
                }
                modeState.setItems(modeItems);
                ms.setEyeShadowState(modeState);
                // buildEffectColors runs only on subscription, after the mode state above has been
                // rewritten.
                return Single.fromCallable(() -> buildEffectColors(ms, colorSet))
                        .subscribeOn(DatabaseAccess.SCHEDULER);
            }

            // Uses the pattern and palette guid of the eye-shadow state, the stored colors, and
            // the selected SKU's sub-palette indexes, so the entries point into the stored full
            // palette.
            private EffectColors buildEffectColors(final MakeupState ms, final List<YMKPrimitiveData.EyebrowDataSet> colorSet) throws Exception {
                return (EffectColors) buildApplyEffectTask(
                        ms.getEyeShadowState().getPatternGuid(),
                        ms.getEyeShadowState().getPaletteGuid(),
                        colorSet,
                        paletteAdapter.getSelectedItem().getSku().getColorIndexes(),
                        taskInfo
                );
            }

            // Merges the picker colors into the full palette. With a sub guid, picker color i goes
            // to palette slot subPaletteColorIndexes[i]: indexes [1,3] with picker colors [A,B]
            // give palette[1]=A and palette[3]=B. Picker colors beyond the index list are dropped.
            // Without a sub guid, the picker list replaces the palette colors outright.
            public xt.a_2 applyPickedColors() {
                //Get current colors for merging
                final List<YMKPrimitiveData.EyebrowDataSet> currentColors = colorPickerUnit.getColors();
                final List<Integer> subPaletteColorIndexes = getPaletteAdapter().getSelectedItem().getSku().getColorIndexes();
                final String paletteGuid = getPaletteAdapter().getSelectedItem().getGuid();
                final String patternGuid = getPatternAdapter().getSelectedItem().getGuid();
                List<YMKPrimitiveData.EyebrowDataSet> dataSets = new ArrayList<>(PanelDataCenter.getPaletteColors(getPaletteAdapter().getSelectedItem().getSku().getPaletteGuid(), editing.PaletteQuery.ALL));
                if (!TextUtils.isEmpty(skuUnit.getCurrentPalette().getSubPaletteGuid())) {
                    for (int i = 0; i < currentColors.size(); i++) {
                        if (i < subPaletteColorIndexes.size()) {
                            dataSets.set(subPaletteColorIndexes.get(i), currentColors.get(i));
                        }
                    }
                } else {
                    dataSets = currentColors;
                }
                // Only the SKU palette adapter has sub-palette rows to redraw, so the cast is
                // guarded.
                if (paletteAdapter.isSubPaletteShown() && paletteAdapter instanceof CameraPaletteAdapter.EyeShadowSkuPaletteAdapter) {
                    CameraPaletteAdapter.EyeShadowSkuPaletteAdapter pa = (CameraPaletteAdapter.EyeShadowSkuPaletteAdapter) paletteAdapter;
                    pa.updateSubPalette(dataSets, paletteGuid);
                }

                // apply all colors, each picker colour with its own intensity
                return xt.a_2.B(applyColors((EffectColors) buildApplyEffectTask(patternGuid, paletteGuid, dataSets,
                        subPaletteColorIndexes, taskInfo)));
            }

            @Override
            public void applyStoredColors() {
                // Loads the stored colors and applies them. Errors are only logged, so a failed
                // load leaves the effect as it was.
                addDisposable(this.loadStoredEffectColors()
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(effectColors -> applyEffectFromColors(effectColors), ErrorHandler.LOG)
                        );
            }

            private void applyEffectFromColors(EffectColors effectColors) throws Exception {
                // Captures the colors in effect now, before the stored ones replace them, so that
                // revertColors can return to them.
                pendingColors.set((EffectColors) EffectManager.getInstance().getEffectColors(BeautyMode.EYE_SHADOW));
                final ListenableFuture<ApplyEffectCtrl.ApplyTask> taskFuture = applyColors(effectColors);
                EyeShadowCameraPanel.this.trackApplyFuture(taskFuture);
            }

            // An empty entry list clears the effect and returns a failed future, so callers that
            // track the task see a failure rather than a silent no-op. Otherwise each entry is
            // mapped to the color at its own color index. The mapped list is a lazy view over the
            // entries, so each read recomputes it.
            public final ListenableFuture<ApplyEffectCtrl.ApplyTask> applyColors(@NonNull final EffectColors makeupColor) {
                if (CollectionUtils.isEmpty(makeupColor.getEntries())) {
                    clearEffect();
                    return Futures.immediateFailedFuture(new IllegalArgumentException("makeupColor == null"));
                }

                final List<YMKPrimitiveData.EyebrowDataSet> makeupColors = Lists.transform(makeupColor.getEntries(),
                        new Function<EffectColors.ColorEntry, YMKPrimitiveData.EyebrowDataSet>() {
                            @NullableDecl
                            @Override
                            public YMKPrimitiveData.EyebrowDataSet apply(@NullableDecl EffectColors.ColorEntry input) {
                                return Objects.requireNonNull(input).getColors().get(input.getColorIndex());
                            }
                        });

                // The picker shows exactly the colors that are being applied.
                updateColorPicker(makeupColors);

                return applyEffectCallable(() -> {
                    return applyRequest(makeupColor, makeupColors);
                });
            }

            @Override
            public void onColorsUpdated(final List<YMKPrimitiveData.EyebrowDataSet> colors) {
                // The panel is refreshed first. Visible sub-palette rows are then redrawn from the
                // palette set's current colors. (The palettes' state: the choice stays, as the lipstick's picker does.)
                refreshPaletteState();
                if (paletteAdapter.isSubPaletteShown()) {
                    ((CameraPaletteAdapter.EyeShadowSkuPaletteAdapter) paletteAdapter).updateSubPalette(getPaletteAdapter().getSelectedItem().getPaletteColors(), getPaletteAdapter().getSelectedItem().getGuid());
                }
            }

            @Override
            public void onSaveColors() {
                // The SKU and pattern are read up front, so the chain saves against the selection
                // at save time even if the user picks another row before it finishes. In written
                // order, the steps are: load the stored colors, turn the entries into mode items
                // in an eye-shadow ModeState, write every color to ColorStore, apply them and
                // clear the backup, push each remaining PaletteStore entry for this SKU into
                // PanelDataCenter as copied colors, close the holder, and finally remove those
                // entries.
                final SkuUnit.SkuItem sku = getPaletteAdapter().getSelectedItem().getSku();
                final SkuUnit.PatternSku patternSku = getPatternAdapter().getSelectedItem().getPatternSku();
                final CloseableHolder holder = getLiveService();
                addDisposable(loadStoredEffectColors()
                        .map(effectColors -> Lists.transform(effectColors.getEntries(), this::toModeItem))
                        .map(modeItems -> new MakeupState.ModeState(
                                BeautyModeSkuManager.getSettings(BeautyMode.EYE_SHADOW), modeItems))
                        .map(modeState -> saveToColorStore(sku, modeState))
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .flatMapCompletable(colors -> xt.a_2.n(() -> applySavedColors(colors, sku, patternSku))).to(xt.a_2::new)
                        .e(xt.a_2.n(() -> io.reactivex.Observable.fromIterable(PaletteStore.getInstance().getEntries(sku.getGuid(), sku.getSubPaletteGuid()))
                                .flatMapCompletable(entry -> PanelDataCenter.updatePaletteColors(entry.getPaletteGuid(), entry.getPatternGuid(),
                                        PanelDataCenter.copyColors(entry.getColors())))))
                        .J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .r(holder::close)
                        .P(() -> PaletteStore.getInstance().removeEntries(sku.getGuid(), sku.getSubPaletteGuid()), ErrorHandler.LOG));
            }

            private MakeupState.ModeState.ModeItem toModeItem(EffectColors.ColorEntry entry) {
                // A null entry fails at once with NullPointerException. The full color list is
                // copied into the item along with the index and position.
                Objects.requireNonNull(entry);
                return new MakeupState.ModeState.ModeItem(entry.getPatternGuid(), entry.getPaletteGuid(),
                        entry.getColorIndex(), entry.getPosition(), entry.getColors());
            }

            // stores every picked color in the color store under its palette color index
            private List<YMKPrimitiveData.EyebrowDataSet> saveToColorStore(SkuUnit.SkuItem sku, MakeupState.ModeState modeState) {
                final List<YMKPrimitiveData.EyebrowDataSet> colors = modeState.getColors();
                for (int i = 0; i < colors.size(); i++) {
                    // With a sub guid, the i-th color is filed under subPaletteColorIndexes[i], so
                    // that list must be at least as long as the colors. For example, indexes [4,5]
                    // with colors [X,Y] store X at 4 and Y at 5. Without a sub guid, the plain
                    // position i is used.
                    final int colorIndex = !TextUtils.isEmpty(sku.getSubPaletteGuid()) ? sku.getColorIndexes().get(i) : i;
                    ColorStore.getInstance().put(sku.getSkuGuid(), sku.getGuid(), colorIndex, colors.get(i));
                }
                return colors;
            }

            private xt.e_2 applySavedColors(List<YMKPrimitiveData.EyebrowDataSet> colors, SkuUnit.SkuItem sku,
                    SkuUnit.PatternSku patternSku) {
                // An empty or null list skips both the picker update and the apply, so the backup
                // is not cleared on that path.
                if (!CollectionUtils.isEmpty(colors)) {
                    updateColorPicker(colors);
                    return applyPickedColors()
                            .J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .e(xt.a_2.D(() -> {
                                onColorsUpdated(colors);
                                // The backup is cleared only after the merged colors have been
                                // applied and the rows refreshed. If applying fails, the backup
                                // stays available.
                                PaletteStore.getInstance().clearEntry(sku.getGuid(), patternSku.getGuid(), sku.getSubPaletteGuid());
                            }));
                }
                return xt.a_2.k();
            }

            @Override
            public void revertColors() {
                // Reapplies the colors captured by applyEffectFromColors, at most once. With
                // nothing captured, it does nothing.
                final EffectColors savedColors = pendingColors.getAndSet(null);
                if (savedColors != null) {
                    trackApplyFuture(applyColors(savedColors));
                }
            }

            @Override
            public void onPaletteChanged() {
                paletteAdapter.notifyDataSetChanged();
            }
        });
        // setup runs only after the unit exists with its listener, because the listener methods
        // read colorPickerUnit.
        colorPickerUnit.init();
    }

    /**
     * The pattern and palette guid come from the first entry only, so callers must pass a
     * non-empty entry list; applyColors checks this before calling. The mapped colors and the full
     * effect colors are both attached, together with the current live mode.
     */
    private ApplyEffectCtrl.ApplyRequest applyRequest(EffectColors makeupColor, List<YMKPrimitiveData.EyebrowDataSet> makeupColors) throws Exception {
        return cameraCtrl.getApplyEffectCtrl().newRequest()
                .setBeautyMode(getBeautyMode())
                .setPatternGuid(makeupColor.getEntries().get(0).getPatternGuid())
                .setPaletteGuid(makeupColor.getEntries().get(0).getPaletteGuid())
                .setColors(makeupColors)
                .setMode(buttonHelper.getMeetingInfo())
                .setEffectColors(makeupColor);
    }

    @Override
    public void updateExclusiveActionButton(boolean computeColor) {
        final PerformanceTrace.TraceSection section = PerformanceTrace.begin("CameraEyeShadowPanel",
                "afterInitRecyclerView");
        super.updateExclusiveActionButton(computeColor);
        xt.a_2 o = xt.a_2.k();
        // When no color is being computed and the applied design's shimmer state differs from
        // shimmerEnabled, the flag is flipped to match and every palette is redrawn. For example,
        // with shimmerEnabled false and every entry having shimmer, the design state true differs,
        // so both flags become true.
        if (!computeColor && hasShimmerChanged()) {
            shimmerEnabled = !shimmerEnabled;
            shimmerMode = shimmerEnabled;
            o = applyShimmerToAllPalettes();
        }

        // The selected row is refreshed only after the shimmer pass has finished, so it shows the
        // recolored values. Errors are logged.
        addDisposable(o.r(() -> {
            refreshCurrentItem(computeColor);
        }).P(SchedulerHolder.EMPTY_ACTION, ErrorHandler.LOG));

        // The shimmer button follows the selected row, the palette menu is shown only while a SKU
        // is selected, and the menu container follows the pattern view's visibility.
        updateShimmerState(getPaletteAdapter().getSelectedPosition());
        paletteMenuController.setVisibility((skuUnit.getCurrentPalette() != SkuUnit.SkuItem.NONE) ? View.VISIBLE : View.GONE);
        menuContainer.setVisibility(patternRecycler.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        section.close();
    }

    @Override
    public xt.a_2 updateMenu(boolean computeColor) {
        // Outside shimmer mode this defers entirely to the base class. In shimmer mode, every
        // palette is rewritten first, then the base update runs, and the holder is closed at the
        // end.
        if (!shimmerMode) {
            return super.updateMenu(computeColor);
        }

        CloseableHolder ch = getLiveService();
        return applyShimmerToAllPalettes()
                        .J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .e(super.updateMenu(computeColor))
                        .r(ch::close);
    }

    public final xt.a_2 applyShimmerToAllPalettes() {
        // The button is set first because shimmerValueOf reads its activated state while
        // shimmerMode is on.
        shimmerSwitcherBtn.setActivated(shimmerEnabled);
        final List<xt.e_2> observables = new ArrayList<>();
        // EMPTY rows are skipped. The index is copied to a final local for the lambda, so the
        // adapter must still hold the same rows when the colors arrive. With no rows, the merged
        // list is empty.
        for (int i=0; i<paletteAdapter.getItemCount(); ++i) {
            final ColorItemAdapter.ColorItem item = (ColorItemAdapter.ColorItem) paletteAdapter.getItem(i);
            if (item.getSku() != SkuUnit.SkuItem.NONE) {
                final int index = i;
                // get colors from palette first
                observables.add(item.observeColors()
                        .subscribeOn(DatabaseAccess.SCHEDULER)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .flatMap(colors -> applyShimmerToPalette(index, colors))
                        .ignoreElement().to(xt.a_2::new)
                );
            }
        }
        return xt.a_2.I(observables);
    }

    private SingleSource<List<YMKPrimitiveData.EyebrowDataSet>> applyShimmerToPalette(int paletteIdx, List<YMKPrimitiveData.EyebrowDataSet> colors) throws Exception {
        ColorItemAdapter.ColorItem item = (ColorItemAdapter.ColorItem) paletteAdapter.getItem(paletteIdx);
        // The loaded color objects are changed in place. Each one takes the shared shimmer flag
        // and an intensity from shimmerValueOf before the row is invalidated, given the colors,
        // and notified.
        for (final YMKPrimitiveData.EyebrowDataSet color : colors) {
            color.setShimmer(shimmerEnabled);
            color.setShimmerIntensity(shimmerValueOf(color));
        }

        paletteAdapter.resetItemCache(paletteIdx);
        item.setPaletteColors(colors);
        paletteAdapter.notifyItemChanged(paletteIdx);
        return Single.just(colors);
    }

    public final int shimmerValueOf(YMKPrimitiveData.EyebrowDataSet color) {
        // Outside shimmer mode, a color keeps its own shimmer intensity. In shimmer mode, the
        // value is 100 when the button is activated and 0 otherwise. Because
        // applyShimmerToAllPalettes first sets the button from shimmerEnabled, that path gives 100
        // exactly when shimmer is enabled.
        return !shimmerMode ?
                color.getShimmerIntensity() :
                shimmerSwitcherBtn.isActivated() ? 100 : 0;
    }

    @Override
    public xt.a_2 initPaletteObservable() {
        final PerformanceTrace.TraceSection section = PerformanceTrace.begin("CameraEyeShadowPanel",
                "initPaletteRecyclerView");

        // Loads the SKUs, turns them into eye-shadow panel data, and fills the adapter in
        // applyPalettes, which closes the trace section begun above. Change animations are
        // disabled last.
        return Single.fromCallable(this::loadPalettes)
                .flatMap(this::createEyeShadowPanelData)
                .subscribeOn(DatabaseAccess.SCHEDULER)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSuccess(palettes -> applyPalettes(section, palettes))
                .ignoreElement().to(xt.a_2::new)
                .e(xt.a_2.D(this::disableItemAnimator));
    }

    private void disableItemAnimator() {
        // Without an item animator, the frequent notifyItemChanged calls from shimmer and color
        // updates redraw rows without change animations.
        paletteRecycler.setItemAnimator(null);
    }
    private SingleSource<List<SkuUnit.SkuItem>> createEyeShadowPanelData(List<SkuUnit.SkuItem> skus) throws Exception {
        return EyeShadowPanel.fetchPalettes(skus);
    }

    private List<SkuUnit.SkuItem> loadPalettes() throws Exception {
        final PerformanceTrace.TraceSection section = PerformanceTrace.begin("CameraEyeShadowPanel", "getPalettes");
        final List<SkuUnit.SkuItem> skus = skuUnit.getPalettes();
        section.close();
        return skus;
    }

    private void applyPalettes(PerformanceTrace.TraceSection section, final List<SkuUnit.SkuItem> palettes) throws Exception {
        // The old selection and items are dropped before the new list is set. Click handlers are
        // registered, and the previous selection is restored, only after the adapter is attached.
        paletteAdapter.clearSelection();
        paletteAdapter.clear();
        final PerformanceTrace.TraceSection setSkuItemsSection = PerformanceTrace.begin("CameraEyeShadowPanel", "setPalettes");
        paletteAdapter.setItems(palettes);
        setSkuItemsSection.close();
        paletteRecycler.setAdapter(paletteAdapter);
        setupPaletteClickHandlers();
        onPaletteMenuReady();
        updateLiveBottomBar();
        section.close();
    }

    private void setShimmerFromList(List<YMKPrimitiveData.EyebrowDataSet> list) throws Exception {
        // The button is activated only when every color in the row has shimmer on, as decided by
        // allShimmerEnabled. An empty list leaves it off.
        shimmerSwitcherBtn.setActivated(allShimmerEnabled(list));
    }

    public final void snycSelectionToPalette() {
        final BaseLiveAdapter adapter = paletteAdapter;
        if (adapter == null) {
            return;
        }
        final int curIdx = adapter.getSelectedPosition();
        // Applies only to the SKU palette adapter, and position 0 is ignored. A palette row and
        // its sub row are selected together. A primary row with no sub palette needs nothing, a
        // primary row with a sub palette adds curIdx+1, and a sub row adds its primary row. For
        // example, curIdx 7 with primary 5 selects [7,5] and scrolls to 7, the larger index.
        if (curIdx > 0 && paletteAdapter instanceof CameraPaletteAdapter.EyeShadowSkuPaletteAdapter) {
            // is a key item
            final List<Integer> selectedItems = new ArrayList<>();
            selectedItems.add(curIdx);
            final ColorItemAdapter.ColorItem item = paletteAdapter.getItem(curIdx);
            final CameraPaletteAdapter.EyeShadowSkuPaletteAdapter pa =  (CameraPaletteAdapter.EyeShadowSkuPaletteAdapter) paletteAdapter;
            final int primaryColorIdx = pa.indexOfPaletteId(item.getGuid());
            if (primaryColorIdx == curIdx) {
                // is the first color, means no subitem here
                if (!pa.isStandalone(curIdx)) {
                    return;
                }
                // add one more item for the key element
                selectedItems.add(curIdx+1);
            } else {
                selectedItems.add(primaryColorIdx);
            }
            paletteAdapter.setSelectedPositions(selectedItems);
            final int minIdx = Math.max(selectedItems.get(0), selectedItems.get(1));
            UiStateUtils.scrollToPosition(getPaletteRecyclerView(), minIdx);
        }
    }

    public void rememberSelection() {
        // The SKU is saved so restorePreviousSelection can match it later.
        selectedSku = skuUnit.getCurrentPalette();
    }

    private void startTryoutTask() throws Exception {
        // applyEffect is a worker-thread method, so it is wrapped in a task and run on
        // ApplyEffectCtrl's executor rather than on the UI thread. The tryout event is logged as
        // soon as the task is queued.
        final ListenableFutureTask<ListenableFuture<ApplyEffectCtrl.ApplyTask>> future = ListenableFutureTask.create(this::applyEffect);
        getCameraCtrl().getApplyEffectCtrl().getExecutor().execute(future);
        logTryoutOperation(YMK1To1TryoutEvent.Operation.TRYOUT);
    }

    private void onShimmerClicked(View btn) {
        // Turns on shimmer mode and sets the desired value to the opposite of the button's current
        // state. Every palette is rewritten before the effect is re-applied through
        // startTryoutTask.
        shimmerMode = true;
        shimmerEnabled = !shimmerSwitcherBtn.isActivated();

        addDisposable(applyShimmerToAllPalettes()
                .J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .s(this::startTryoutTask)
                .N());
    }

    private void showShimmerHelp(View target) {
        // Opens the eye-shadow category help with the fixed "livecam_eyeshadow" key.
        skuHelper.openCategoryStore(CategoryType.EYE_SHADOWS,
                CategoryType.EYE_SHADOWS.categoryName,
                "livecam_eyeshadow",
                true);
    }

    @Override
    public void setupPaletteClickHandlers() {
        BaseLiveAdapter.ItemClickListener onPaletteClick = new BaseLiveAdapter.ItemClickListener() {
            @Override
            public boolean onItemClick(BaseLiveAdapter.ItemViewHolder holder) {
                return onPaletteClicked(holder);
            }
        };
        paletteAdapter.setOnItemClickListener(CameraPaletteAdapter.EyeShadowSkuPaletteAdapter.ViewType.PALETTE.ordinal(), onPaletteClick);
        paletteAdapter.setOnItemClickListener(CameraPaletteAdapter.EyeShadowSkuPaletteAdapter.ViewType.SUB_PALETTE_COLOR_1.ordinal(), onPaletteClick);
        paletteAdapter.setOnItemClickListener(CameraPaletteAdapter.EyeShadowSkuPaletteAdapter.ViewType.SUB_PALETTE_COLOR_2.ordinal(), onPaletteClick);
        paletteAdapter.setOnItemClickListener(CameraPaletteAdapter.EyeShadowSkuPaletteAdapter.ViewType.SUB_PALETTE_COLOR_3.ordinal(), onPaletteClick);
        paletteAdapter.setOnItemClickListener(CameraPaletteAdapter.EyeShadowSkuPaletteAdapter.ViewType.SUB_PALETTE_COLOR_4.ordinal(), onPaletteClick);
        paletteAdapter.setOnItemClickListener(CameraPaletteAdapter.EyeShadowSkuPaletteAdapter.ViewType.SUB_PALETTE_COLOR_5.ordinal(), onPaletteClick);
        paletteAdapter.setOnItemClickListener(CameraPaletteAdapter.EyeShadowSkuPaletteAdapter.ViewType.SUB_PALETTE_COLOR_PICTURE.ordinal(), onPaletteClick);
        paletteAdapter.setOnItemClickListener(CameraPaletteAdapter.EyeShadowSkuPaletteAdapter.ViewType.NONE.ordinal(), holder -> onNoneViewClicked(holder));
    }

    private boolean onNoneViewClicked(BaseLiveAdapter.ItemViewHolder holder) {
        // Clicking the row that is already selected, or clicking while the live mode is busy, is
        // consumed with no effect. The method always returns true.
        if (holder.getAdapterPosition() == paletteAdapter.getSelectedPosition()) {
            return true;
        }

        if (buttonHelper.isBlocked()) {
            return true;
        }
        LiveBaseFragment.logTryoutEventFalse();

        // The selection is remembered only outside video and consultation mode, so only there can
        // restorePreviousSelection bring it back later.
        if (!cameraCtrl.isVideoMode() && !VideoConsultationUtility.isVideoConsultationMode()) {
            rememberSelection();
        }

        onPaletteItemSelected(holder.getAdapterPosition());
        clearEffect();
        // With no product applied, the selection is logged with empty guids (as the base's none row does).
        logSelectionEvent("", "", "");
        return true;
    }

    private boolean onPaletteClicked(BaseLiveAdapter.ItemViewHolder holder) {
        // Same guards as the none row: a repeat click or a busy live mode is consumed without
        // action. Otherwise the selection goes through onColorItemSelected.
        if (holder.getAdapterPosition() == paletteAdapter.getSelectedPosition()) {
            return true;
        }

        if (buttonHelper.isBlocked()) {
            return true;
        }
        LiveBaseFragment.logTryoutEventFalse();

        onColorItemSelected(holder.getAdapterPosition());
        return true;
    }

    public final boolean hasShimmerChanged() {
        EffectColors effectColors = (EffectColors) EffectManager.getInstance().getEffectColors(BeautyMode.EYE_SHADOW);
        if (effectColors != null && effectColors.getEntries() != null) {
            // The design counts as shimmering only if every entry passes isShimmerEntry. An empty
            // entry list leaves the value true. The result is true only when the design state
            // differs from shimmerEnabled and a SKU is selected. Null effect colors give false.
            boolean designShimmerEnabled = true;
            for (EffectColors.ColorEntry i : effectColors.getEntries()) {
                if (!isShimmerEntry(i)) {
                    designShimmerEnabled = false;
                    break;
                }
            }
            return designShimmerEnabled != shimmerEnabled && (skuUnit.getCurrentPalette() != SkuUnit.SkuItem.NONE);
        }
        return false;
    }

    public final void updateShimmerState(int position) {
        // In shimmer mode, the button mirrors shimmerEnabled. Otherwise it is set from the colors
        // loaded for the row at position, and a missing adapter or an out-of-range position leaves
        // the button unchanged.
        if (shimmerMode) {
            shimmerSwitcherBtn.setActivated(shimmerEnabled);
        } else {
            CameraPaletteAdapter adapter = getPaletteAdapter();
            if (adapter == null) {
                return;
            }
            if (position < 0 || position >= adapter.getItemCount()) {
                return;
            }
            ColorItemAdapter.ColorItem i = (ColorItemAdapter.ColorItem) adapter.getItem(position);
            addDisposable(i.observeColors()
                    .subscribeOn(DatabaseAccess.SCHEDULER)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(this::setShimmerFromList, ErrorHandler.LOG));
        }
    }

    public final void restorePreviousSelection() {
        try {
            // A restore happens only when a SKU was remembered and no sub palette is shown. The
            // first non-sub row whose guid and sub guid both match is selected and scrolled into
            // view.
            if (selectedSku != SkuUnit.SkuItem.NONE && !paletteAdapter.isSubPaletteShown()) {
                final String uuid = selectedSku.getGuid();
                if (TextUtils.isEmpty(uuid)) {
                    return;
                }
                for (int i=0; i<paletteAdapter.getItemCount(); ++i) {
                    final SkuUnit.SkuItem item = paletteAdapter.getItem(i).getSku();
                    if (!paletteAdapter.isSubPaletteItem(i)
                            && Objects.equals(uuid, item.getGuid())
                            && selectedSku.getSubPaletteGuid().equals(item.getSubPaletteGuid())) {
                        paletteAdapter.setSelection(i);
                        UiStateUtils.scrollToPosition(getPaletteRecyclerView(), i);
                        return;
                    }
                }
            }
        } finally {
            selectedSku = SkuUnit.SkuItem.NONE;
            if (!paletteAdapter.isSubPaletteShown()) {
                super.clearSkuSelection();
            }
        }
    }

    private void refreshCurrentItem(boolean computerColor) throws Exception {
        // When a row is selected and no color is being computed, the row takes the eye-shadow
        // colors that EffectManager reports as applied.
        if (getPaletteAdapter().hasSelection() && !computerColor) {
            getPaletteAdapter().resetItemCache(getPaletteAdapter().getSelectedPosition());
            ((ColorItemAdapter.ColorItem) getPaletteAdapter().getSelectedItem()).setPaletteColors(EffectManager.getInstance().getAppliedColors(getBeautyMode()));
            getPaletteAdapter().notifyItemChanged(getPaletteAdapter().getSelectedPosition());
        }
    }

    private void clearPaletteSelectionIfNeeded() {
        // Called when the perfect palette adapter resets. In shimmer mode, the shimmer values are
        // written again onto the rows it reloaded.
        if (shimmerMode) {
            addDisposable(applyShimmerToAllPalettes().P(SchedulerHolder.EMPTY_ACTION, ErrorHandler.LOG));
        }
    }

    @Override
    public xt.a_2 initObservables() {
        // The palette and sub-palette selection is synced only after the base observables
        // complete.
        return super.initObservables().s(() -> snycSelectionToPalette());
    }

    @Override
    public void clearSkuSelection() {
        // Every selection clear from the base class goes through the restore logic, which itself
        // calls the base clear when no sub palette is shown.
        this.restorePreviousSelection();
    }

    @Override
    public void onColorItemSelected(int position) {
        // The shimmer button is updated before the base selection logic runs. The paired
        // sub-palette selection is synced after it.
        updateShimmerState(position);
        super.onColorItemSelected(position);
        snycSelectionToPalette();
    }

    @Override
    public void updateColorPicker(List<YMKPrimitiveData.EyebrowDataSet> dataSets) {
        // An empty or null list hides the picker and leaves its previous colors in place.
        if(!CollectionUtils.isEmpty(dataSets)) {
            colorPickerUnit.setColors(dataSets);
            colorPickerUnit.setVisible(true);
        } else {
            colorPickerUnit.setVisible(false);
        }
    }

    @Override
    @LayoutRes
    public int getLayoutId() {
        // Video and video consultation modes use their own eye-shadow layout. Every other mode
        // uses the camera layout.
        return cameraCtrl.isVideoMode() || VideoConsultationUtility.isVideoConsultationMode()
                ? R.layout.panel_unit_live_2gridview_video_eye_shadow
                : R.layout.panel_unit_live_2gridview_camera_eye_shadow;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The picker is created after the base class has set up the fragment, because its
        // callbacks read the adapters and skuHelper.
        initColorPicker();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The shimmer button must exist here, since applyShimmerToAllPalettes and shimmerValueOf
        // read it without a null check.
        shimmerSwitcherBtn = findPanelView(R.id.eyeShadowShimmerSwitcherBtn);
        shimmerSwitcherBtn.setOnClickListener(this::onShimmerClicked);

        menuContainer = findPanelView(R.id.camera_pattern_menu_container);
        // This controller, built from the menu container, the shimmer button and the divider id,
        // is what updateExclusiveActionButton shows or hides.
        paletteMenuController = ViewGroupUtils.create(menuContainer,
                shimmerSwitcherBtn, R.id.divider);
    }

    public boolean isShimmerSupported() {
        return true;
    }

    @Override
    public void onSkuPanelReady() {
        (skuHelper = new ItemActionUnit(Preconditions2.checkNotNull(getView()), getBeautyMode()))
                .setOnHelpClickListener(btn -> showShimmerHelp(btn));
    }

    @Override
    public SkuPanel.Listener getDefaultSkuPanelState() {
        return skuPanelListener;
    }

    public void resetShimmer() {
        // Leaves shimmer mode and the shimmer value together, so shimmerValueOf falls back to each
        // color's own intensity.
        shimmerMode = false;
        shimmerEnabled = false;
    }

    @Override
    public void hideColorPicker() {
        this.colorPickerUnit.setVisible(false);
    }

    @Override
    public CameraPaletteAdapter createPaletteAdapter(boolean hasPinnedHeader) {
        CameraPaletteAdapter adapter;
        // PERFECT SKUs get the perfect adapter, whose reset triggers the shimmer rewrite. All
        // other SKUs get the SKU adapter, which is the only type the sub-palette code casts to.
        if (skuUnit.isGenericSku()) {
            adapter = new CameraPaletteAdapter.EyeShadowPerfectPaletteAdapter(getActivity(), hasPinnedHeader, this.taskInfo);
            adapter.setOnDataChanged(() -> clearPaletteSelectionIfNeeded());
        }
        else {
            adapter = new CameraPaletteAdapter.EyeShadowSkuPaletteAdapter(getActivity(), hasPinnedHeader, this.taskInfo);
        }
        return adapter;
    }

    @Override
    public void applySkuMetadata(SkuMetadata metadata) {
        // Passes the metadata's custom colors on to the picker.
        colorPickerUnit.setCustomColors(metadata.getColorPickerInfo());
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.EYE_SHADOW;
    }

    @Override
    public MakeupState.BeautyModeSettings getBeautyModeSettings() {
        return BeautyModeSkuManager.getCurrentModeState();
    }

    @Override
    public List<SkuUnit.PatternSku> loadPatternItems() {
        ResourceReleaser.check();
        // A selected SKU without a sub guid uses the pattern guids LiveMakeupHelper gives for that
        // SKU and the selected pattern, falling back to the adapter defaults when there are none.
        // Otherwise the SKU's pattern list is used when the sub palette is shown, and the defaults
        // when it is not.
        if ((skuUnit.getCurrentPalette() != SkuUnit.SkuItem.NONE) && TextUtils.isEmpty(skuUnit.getCurrentPalette().getSubPaletteGuid())) {
            return skuUnit.getPatterns();
        }
        return paletteAdapter.isSubPaletteShown() ? skuUnit.getPatterns() : skuUnit.getDefaultPatterns();
    }

    @Override
    @WorkerThread
    public ListenableFuture<ApplyEffectCtrl.ApplyTask> applyEffect() {
        ResourceReleaser.check();
        // Any Throwable while building or submitting the request ends in clearEffect, whose future
        // is returned instead.
        try {
            final ColorItemAdapter.ColorItem paletteItem = paletteAdapter.getSelectedItem();
            final PatternItems.PatternItem patternItem = patternAdapter.getSelectedItem();
            Preconditions2.checkNotNull(paletteItem);
            Preconditions2.checkNotNull(patternItem);
            final String paletteGuid = paletteItem.getGuid();
            final String patternGuid = patternItem.getGuid();
            final List<YMKPrimitiveData.EyebrowDataSet> colors = paletteItem.getPaletteColors();
            final List<YMKPrimitiveData.EyebrowDataSet> appliedColors;
            final List<Integer> subPaletteColorIndexes = paletteItem.getSku().getColorIndexes();
            // With a sub guid, the intensity for slot i is written to
            // colors[subPaletteColorIndexes[i]]. For example, indexes [2,0] with intensities
            // [60,40] give colors[2] 60 and colors[0] 40. Indexes past the color list are skipped.
            // The applied list is those slots in index order, and the row's colors are replaced by
            // that subset.
            if (!TextUtils.isEmpty(paletteItem.getSku().getSubPaletteGuid())) {
                final List<Integer> intensities = PanelDataCenter.getSubPaletteIntensities(patternGuid, paletteGuid,
                        paletteItem.getSku().getSubPaletteGuid(), taskInfo);
                for (int i = 0; i < subPaletteColorIndexes.size(); i++) {
                    if (i < intensities.size() && subPaletteColorIndexes.get(i) < colors.size()) {
                        colors.get(subPaletteColorIndexes.get(i)).setIntensity(intensities.get(i));
                    }
                }
                appliedColors = new ArrayList<>();
                for (int i = 0; i < subPaletteColorIndexes.size(); i++) {
                    if (subPaletteColorIndexes.get(i) < colors.size()) {
                        final YMKPrimitiveData.EyebrowDataSet color = colors.get(subPaletteColorIndexes.get(i));
                        // Shimmer is overwritten only in shimmer mode and only for palettes that
                        // support shimmer. Other colors keep their own shimmer data.
                        if (shimmerMode && paletteItem.getPaletteInfo().supportsShimmer()) {
                            color.setShimmer(shimmerEnabled);
                            color.setShimmerIntensity(shimmerValueOf(color));
                        }
                        appliedColors.add(color);
                    }
                }
                paletteItem.setPaletteColors(appliedColors);
            } else {
                // For a full palette, shimmer is adjusted first and the template intensities are
                // then applied to every color. The whole palette is submitted.
                final List<Integer> intensities = PanelDataCenter.getIntensities(patternGuid, paletteGuid, taskInfo);
                if (shimmerMode && paletteItem.getPaletteInfo().supportsShimmer()) {
                    for (final YMKPrimitiveData.EyebrowDataSet color : colors) {
                        color.setShimmer(shimmerEnabled);
                        color.setShimmerIntensity(shimmerValueOf(color));
                    }
                    paletteItem.setPaletteColors(colors);
                }
                TemplateConsts.Intensity.apply(colors, intensities, 0);
                appliedColors = colors;
            }
            // This runs on a worker thread, so the selection sync is posted to the UI thread.
            UiThread.post(() -> snycSelectionToPalette());
            final ApplyEffectCtrl.ApplyRequest builder = cameraCtrl.getApplyEffectCtrl().newRequest()
                    .setBeautyMode(getBeautyMode())
                    .setPatternGuid(patternGuid)
                    .setPaletteGuid(paletteGuid)
                    .setColors(appliedColors)
                    .setMode(buttonHelper.getMeetingInfo());
            // The intensity setting is updated from the builder's first parameter before the task
            // is built.
            PanelDataCenter.saveTryoutParam(getBeautyMode(), builder.getSetting(0), taskInfo);
            // The effect colors are built from the full palette and the sub-palette indexes, not
            // from appliedColors, so their entries point into the full palette.
            final ApplyEffectCtrl.ApplyTask task = builder
                    .setEffectColors((EffectColors) buildApplyEffectTask(patternGuid, paletteGuid, colors,
                            subPaletteColorIndexes, taskInfo))
                    .build();
            final ListenableFuture<ApplyEffectCtrl.ApplyTask> future = cameraCtrl.getApplyEffectCtrl().apply(task);
            final List<YMKPrimitiveData.EyebrowDataSet> callbackColors = appliedColors;
            // Once the task is done, on the main thread, the selection is synced and the picker is
            // refreshed unless the user is editing in it. Then onEffectApplied runs.
            Futures2.addCallbackOn(future, new AsyncCallback<ApplyEffectCtrl.ApplyTask>() {
                @Override
                public void onDone() {
                    snycSelectionToPalette();
                    if (!colorPickerUnit.isDragging()) {
                        updateColorPicker(callbackColors);
                    }
                    onEffectApplied();
                }
            }, CallingThread.MAIN);
            return future;
        } catch (Throwable e) {
            return clearEffect();
        }
    }

    @WorkerThread
    public static Object buildApplyEffectTask(final String makeupTone,
                                               final String makeupLook,
                                               final List<YMKPrimitiveData.EyebrowDataSet> colorDatas,
                                               final List<Integer> subPaletteColorIdxes,
                                               final NetworkTaskManager.TaskGroup provider) {
        ResourceReleaser.check();
        final List<EffectColors.ColorEntry> colorEntries = new ArrayList<>();
        final int length = !CollectionUtils.isEmpty(subPaletteColorIdxes) ? subPaletteColorIdxes.size() : colorDatas.size();
        for(int i=0; i < length; i++) {
            // Checks if the requested color and subPaletteId is available
            int colorId = i < subPaletteColorIdxes.size() && subPaletteColorIdxes.get(i) < colorDatas.size()
                    ? subPaletteColorIdxes.get(i)
                    : i;
            EffectColors.ColorEntry colorEntry = new EffectColors.ColorEntry(
                    makeupTone,
                    makeupLook,
                    colorId,
                    i,
                    colorDatas
            );
            colorEntries.add(colorEntry);
        }
        return new EffectColors(colorEntries);
    }

    /**
     * Its only override sends the eye-shadow feature page-view event whenever the SKU panel logs
     * its feature event.
     */
    public class ShimmerHelpListener extends CameraBasePanel.DefaultSkuPanelListener {
        @Override
        public void onFeatureRoomViewed() {
            new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.EyeShadow).send();
        }
    }
}
