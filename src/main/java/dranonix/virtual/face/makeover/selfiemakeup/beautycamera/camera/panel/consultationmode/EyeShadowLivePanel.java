/*
 * Drives the live eye-shadow panel. It shows only a palette list (usesPatternPanel is false),
 * whose rows have a PALETTE view type or one of several SUB_PALETTE_COLOR view types.
 * updateCompareButton empties the list, loads skuUnit's colors, passes them through
 * EyeShadowPanel.fetchPalettes, shows the result with showPalette and then turns off the item
 * animator. Clicks on every palette view type go to onPaletteClick and on to selectPaletteItem,
 * which after the base selection calls applySelectedColors to select the linked row as well.
 * applyLiveFilter, annotated @WorkerThread, builds the color list from the selected item and
 * stored data, submits an apply task and blocks until it finishes.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import checks.Preconditions2;
import concurrent.UiExecutor;
import app.core.UiStateUtils;
import app.ui.DatabaseAccess;
import app.editing.BaseLiveAdapter;
import app.editing.ColorItemAdapter;
import app.editing.EditingSessionAdapter;
import app.editing.PatternItems;
import app.live.BeautyModeSkuManager;
import app.live.LiveBaseFragment;
import resources.ResourceReleaser;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.torletro.clgpuimage.CLMakeupLiveFilter;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;
import com.pf.ymk.template.TemplateConsts;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.EyeShadowCameraPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.ItemActionUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyeshadow.EyeShadowPanel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

public final class EyeShadowLivePanel extends EditingSessionPanel {

    /**
     * Handed out by getDefaultSkuPanelState; it sends the eye-shadow feature page view.
     */
    public SkuPanel.LookEffectPanel eyeShadowListener = new EyeShadowFeatureListener(this);

    /**
     * Attaches a new ItemActionUnit from skuUnit's item policy, fills the adapter, puts it into
     * recyclerView and rebinds the listeners, including the per-view-type ones added in
     * bindItemListeners.
     */
    private void showPalette(List<SkuUnit.SkuItem> paletteList) {
        new ItemActionUnit(skuUnit.getItemPolicy()).attachDefault(paletteAdapter);
        paletteAdapter.setItems(paletteList);
        recyclerView.setAdapter(paletteAdapter);
        bindItemListeners();
    }

    @Override
    public boolean hasNonDefaultSelection() {
        // A selection counts as non-default only when an adapter exists and
        // LiveEyeShadowPaletteAdapter.isDefaultAt reports false for the selected position.
        return paletteAdapter != null && !((LiveEyeShadowPaletteAdapter) paletteAdapter).isDefaultAt(paletteAdapter.getSelectedPosition());
    }

    @Override
    public boolean usesPatternPanel() {
        return false;
    }

    private boolean onPaletteClick(final BaseLiveAdapter.ItemViewHolder holder) {
        final int position = holder.getAdapterPosition();
        // A click is ignored only when it is on a PALETTE row that is also a sub-palette. Any
        // other view type, or a PALETTE row that is not a sub-palette, selects the row. True is
        // returned either way.
        if (holder.getItemViewType() != LiveEyeShadowPaletteAdapter.ViewType.PALETTE.ordinal()
                || !((LiveEyeShadowPaletteAdapter) paletteAdapter).isSubPaletteAt(position)) {
            LiveBaseFragment.logTryoutEventFalse();
            selectPaletteItem(holder.getAdapterPosition());
        }
        return true;
    }

    @Override
    public xt.a_2 updateCompareButton() {
        // The adapter is cleared, given an empty list and attached before loading, so the list
        // stays blank until the colors arrive.
        paletteAdapter.clear();
        paletteAdapter.setItems(Collections.<SkuUnit.SkuItem>emptyList());
        recyclerView.setAdapter(paletteAdapter);
        // Order: loadColorsList, then EyeShadowPanel.fetchPalettes on that list, then
        // showLoadedColors, and last disableItemAnimator.
        return io.reactivex.Single.fromCallable(this::loadColorsList)
                .flatMap(EyeShadowPanel::fetchPalettes)
                .subscribeOn(DatabaseAccess.queryScheduler)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMapCompletable(this::showLoadedColors).to(xt.a_2::new)
                .e(xt.a_2.D(this::disableItemAnimator));
    }

    @WorkerThread
    private List loadColorsList() throws Exception {
        return skuUnit.getColorList();
    }

    private xt.e_2 showLoadedColors(List result) throws Exception {
        return xt.a_2.D(() -> showPalette(result));
    }

    private void disableItemAnimator() {
        // Setting the animator to null switches off RecyclerView's item change animations for this
        // list.
        recyclerView.setItemAnimator(null);
    }

    @Override
    public void selectPaletteItem(final int position) {
        // After the base selection, applySelectedColors adds the linked palette or sub-palette row
        // to the selection.
        super.selectPaletteItem(position);
        applySelectedColors();
    }

    @Override
    public void bindItemListeners() {
        super.bindItemListeners();
        // All seven palette view types share the one onPaletteClick listener, registered after the
        // base listeners.
        final BaseLiveAdapter.ItemClickListener clickListener = this::onPaletteClick;
        paletteAdapter.setClickListener(LiveEyeShadowPaletteAdapter.ViewType.PALETTE.ordinal(), clickListener);
        paletteAdapter.setClickListener(LiveEyeShadowPaletteAdapter.ViewType.SUB_PALETTE_COLOR_1.ordinal(), clickListener);
        paletteAdapter.setClickListener(LiveEyeShadowPaletteAdapter.ViewType.SUB_PALETTE_COLOR_2.ordinal(), clickListener);
        paletteAdapter.setClickListener(LiveEyeShadowPaletteAdapter.ViewType.SUB_PALETTE_COLOR_3.ordinal(), clickListener);
        paletteAdapter.setClickListener(LiveEyeShadowPaletteAdapter.ViewType.SUB_PALETTE_COLOR_4.ordinal(), clickListener);
        paletteAdapter.setClickListener(LiveEyeShadowPaletteAdapter.ViewType.SUB_PALETTE_COLOR_5.ordinal(), clickListener);
        paletteAdapter.setClickListener(LiveEyeShadowPaletteAdapter.ViewType.SUB_PALETTE_COLOR_PICTURE.ordinal(), clickListener);
    }

    @Override
    public xt.a_2 loadItemsAndSelect(boolean force) {
        // Runs applySelectedColors after the base load-and-select finishes, so the linked row is
        // selected again after every reload.
        return super.loadItemsAndSelect(force).e(
                xt.a_2.D(this::applySelectedColors)
        );
    }

    /**
     * Returns null when the filter is missing or not ready, or when the task is interrupted or
     * fails. Otherwise it returns the filter after the task has finished.
     */
    @Override
    @WorkerThread
    public CLMakeupLiveFilter applyLiveFilter() {
        ResourceReleaser.releaseResources();

        final CLMakeupLiveFilter filter = cameraCtrl.getLiveMakeupCtrl().getFilter();
        if (filter == null || !isFilterReady()) {
            return null;
        }

        final ColorItemAdapter.ColorItem selectedColor = (ColorItemAdapter.ColorItem) paletteAdapter.getSelectedItem();
        final EditingSessionAdapter.Item selectedPattern = (PatternItems.PatternItem) patternAdapter.getSelectedItem();
        Preconditions2.checkNotNull(selectedColor);
        Preconditions2.checkNotNull(selectedPattern);
        final String colorSkuId = selectedColor.getSkuId();
        final String patternSkuId = selectedPattern.getSkuId();
        // Both branches below write into the list returned by getColors.
        final List<YMKPrimitiveData.EyebrowDataSet> colors = selectedColor.getColors();
        final List<YMKPrimitiveData.EyebrowDataSet> templateColors;
        // With a template id, the stored indexes overwrite the values of the colors that the SKU
        // item's indices point to, and only those colors, in index order, form templateColors.
        // Example: indices [2, 0], stored indexes [5] and three colors set colors[2] to 5 and give
        // templateColors [colors[2], colors[0]]. An index at or past colors.size() is skipped in
        // both loops.
        if (!TextUtils.isEmpty(selectedColor.getSkuItem().getTemplateId())) {
            final List<Integer> index = PanelDataCenter.loadIndexes(patternSkuId, colorSkuId, selectedColor.getSkuItem().getTemplateId());
            for (int i = 0; i < selectedColor.getSkuItem().getIndices().size(); i++) {
                if (i < index.size() &&
                        selectedColor.getSkuItem().getIndices().get(i) < colors.size()) {
                    colors.get(selectedColor.getSkuItem().getIndices().get(i)).setValue(index.get(i));
                }
            }
            templateColors = new ArrayList<>();
            for (int i = 0; i < selectedColor.getSkuItem().getIndices().size(); i++) {
                if (selectedColor.getSkuItem().getIndices().get(i) < colors.size()) {
                    templateColors.add(colors.get(selectedColor.getSkuItem().getIndices().get(i)));
                }
            }
        } else {
            // Without a template id, the stored colors for the pattern/color pair are merged into
            // the list through TemplateConsts.ColorMerger.mergeInto, and the whole list is
            // applied.
            TemplateConsts.ColorMerger.mergeInto(colors, PanelDataCenter.loadColors(patternSkuId, colorSkuId), 0);
            templateColors = colors;
        }
        // The linked-row selection is run again on the UI thread, because this method is annotated
        // @WorkerThread.
        UiExecutor.runOnUiThread(this::applySelectedColors);
        final ApplyEffectCtrl.ApplyRequest request = cameraCtrl.getLiveMakeupCtrl().getApplyEffectCtrl()
                .newRequest(getBeautyMode())
                .withSkuId(patternSkuId)
                .withColorId(colorSkuId)
                .withColors(templateColors);
        PanelDataCenter.saveEffectSetting(getBeautyMode(), request.getSetting(0));
        // The task info comes from EyeShadowCameraPanel.buildApplyEffectTask, built from the full
        // colors list and the SKU item's indices, not from templateColors.
        final ApplyEffectCtrl.ApplyTask task = request
                .setEffectColors(EyeShadowCameraPanel.buildApplyEffectTask(patternSkuId, colorSkuId, colors,
                        selectedColor.getSkuItem().getIndices(), NetworkTaskManager.defaultGroup()))
                .toTask();
        try {
            // get() blocks this worker thread until the makeup control has finished the task.
            cameraCtrl.getLiveMakeupCtrl().applyEffect(task).get();
        } catch (final InterruptedException ex) {
            // Restores the interrupt flag so callers further up can still see the interruption.
            Thread.currentThread().interrupt();
            Log.error("OneBrandEyeShadowPanel", "", ex);
            return null;
        } catch (final ExecutionException ex) {
            Log.error("OneBrandEyeShadowPanel", "", ex);
            return null;
        }

        return filter;
    }

    // Selects the chosen palette together with its linked sub-palette entry and scrolls to it
    public final void applySelectedColors() {
        final int selectedPosition = paletteAdapter.getSelectedPosition();
        // Returns without changes when the position is zero or negative.
        if (selectedPosition <= 0) {
            return;
        }

        List<Integer> positions = new ArrayList<>();

        positions.add(selectedPosition);

        final ColorItemAdapter.ColorItem item
                = (ColorItemAdapter.ColorItem) paletteAdapter.getItemAt(selectedPosition);
        // If the row that indexOfSku reports for this SKU id is the selected row itself, a
        // sub-palette row also selects the row right after it, and any other row stops here.
        // Otherwise that other row is added. Example: selected 7 with the SKU reported at 3
        // selects 3 and 7 and scrolls to 7; selected 4, reported at 4 and a sub-palette, selects 4
        // and 5 and scrolls to 5.
        int itemIdx = ((LiveEyeShadowPaletteAdapter) paletteAdapter).indexOfSku(item.getSkuId());
        if (itemIdx == selectedPosition) {
            if (((LiveEyeShadowPaletteAdapter) paletteAdapter).isSubPaletteAt(itemIdx)) {
                positions.add(selectedPosition + 1);
            } else {
                return;
            }
        } else {
            positions.add(itemIdx);
        }

        paletteAdapter.selectPositions(positions);
        int position = Math.max(positions.get(0), positions.get(1));
        UiStateUtils.scrollIntoView(getRecyclerView(), position);
    }

    @Override
    public ColorItemAdapter<?, ?, ?> createPaletteAdapter() {
        return new LiveEyeShadowPaletteAdapter(getActivity());
    }

    @Override
    public SkuPanel.LookEffectPanel getDefaultSkuPanelState() {
        return eyeShadowListener;
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.EYE_SHADOW;
    }

    @Override
    public MakeupState.BeautyModeSettings getLegacySessionState() {
        return BeautyModeSkuManager.getEyeShadowSettings();
    }

}
