/*
 * Shows eye shadow choices in consultation mode and applies the chosen one to the live camera.
 * createColorLoader fills the palette adapter: it reads the SKU unit's items, runs them through
 * EyeShadowPanel::fetchPalettes on the background scheduler, then populatePalettes binds the
 * adapter and its click listeners. A click selects a color. selectColor and the adapter observable
 * then call selectAdjacentPalette, which highlights the selected row together with its paired row.
 * buildFilter runs on a worker thread and reads the palette and pattern selections. It gives
 * pattern indexes to the chosen colors, sends one apply request through the camera's live makeup
 * control, and waits for it to finish.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import app.live.BeautyModeSkuManager;
import app.live.LiveBaseFragment;

import app.editing.BaseLiveAdapter;
import adapter.PaletteItemAdapter;
import app.editing.PatternItems;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.WorkerThread;

import checks.Preconditions2;

import com.torletro.clgpuimage.CLMakeupLiveFilter;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;
import com.pf.ymk.template.TemplateConsts;

import context.AppContextProvider;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.EyeShadowCameraPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.ItemActionUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyeshadow.EyeShadowPaletteAdapter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyeshadow.EyeShadowPanel;

import recycler.RecyclerViewUtils;

import resource.ResourceReleaser;

import scheduling.AppSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Depends on state inherited from LivePanelBase: paletteAdapter, patternAdapter,
 * paletteRecyclerView, skuUnit, cameraCtrl and rootView.
 */
public final class ConsultationEyeShadowPanel extends LivePanelBase {

    /**
     * Returns the live filter once the eye shadow effect has been applied. It returns null when
     * there is no filter, when there are no primary items, or when the apply task is interrupted
     * or fails. It waits on the apply future, so it must not run on the UI thread.
     */
    @Override
    @WorkerThread
    public CLMakeupLiveFilter buildFilter() {
        ResourceReleaser.release();
        CLMakeupLiveFilter filter = cameraCtrl.getLiveMakeupCtrl().getMakeupHolder().getFilter();
        // An early null return means no request is sent and the last-applied record in
        // PanelDataCenter stays unchanged.
        if (filter == null || !hasPrimaryItems()) {
            return null;
        }

        PaletteItemAdapter.Item colorItem = (PaletteItemAdapter.Item) paletteAdapter.getSelectedItem();
        PatternItems.PatternItem skuItem = (PatternItems.PatternItem) patternAdapter.getSelectedItem();
        // Both selections are dereferenced right below, so a missing palette or pattern selection
        // has to be caught here.
        Preconditions2.checkNotNull(colorItem);
        Preconditions2.checkNotNull(skuItem);
        String colorId = colorItem.getId();
        String skuId = skuItem.getId();
        // setPatternIndex is called below on elements of this list, and the full list is later
        // passed to buildApplyEffectTask.
        List<YMKPrimitiveData.EyebrowDataSet> data = colorItem.getColors();

        List<YMKPrimitiveData.EyebrowDataSet> dataToUse;

        // If the SKU data has a palette id, only the colors named by getColorIndexes are used,
        // each given the pattern index at the same position. Example: color indexes [2, 0],
        // pattern indexes [5, 7], three colors. Then color 2 gets pattern 5, color 0 gets pattern
        // 7, and dataToUse is [color 2, color 0]. An index beyond data.size() is skipped in both
        // loops. If fewer pattern indexes come back than color indexes, the extra colors are still
        // used but keep their earlier pattern index.
        if (!TextUtils.isEmpty(colorItem.getSkuData().getPaletteId())) {
            List<Integer> indexes = PanelDataCenter.getSkuPatternIndexes(skuId, colorId, colorItem.getSkuData().getPaletteId());
            for (int i = 0; i < colorItem.getSkuData().getColorIndexes().size(); i++) {
                if (i < indexes.size() && colorItem.getSkuData().getColorIndexes().get(i) < data.size()) {
                    data.get(colorItem.getSkuData().getColorIndexes().get(i)).setValue(indexes.get(i));
                }
            }
            dataToUse = new ArrayList<>();
            for (int i = 0; i < colorItem.getSkuData().getColorIndexes().size(); i++) {
                if (colorItem.getSkuData().getColorIndexes().get(i) < data.size()) {
                    dataToUse.add(data.get(colorItem.getSkuData().getColorIndexes().get(i)));
                }
            }
        } else {
            // With no palette id, the whole color list is used after TemplateConsts.Applier.apply
            // receives it with the default pattern indexes for this SKU and color, and 0.
            TemplateConsts.Applier.apply(data, PanelDataCenter.getDefaultPatternIndexes(skuId, colorId), 0);
            dataToUse = data;
        }

        // Highlighting touches the adapter and the RecyclerView, so it is posted to the UI thread.
        // This worker thread does not wait for it.
        AppContextProvider.runOnUiThread(this::selectAdjacentPalette);

        ApplyEffectCtrl.ApplyRequest req =
                cameraCtrl.getLiveMakeupCtrl().getApplyEffectCtrl().newRequest() //
                        .setMode(getBeautyMode()) //
                        .setSkuId(skuId) //
                        .setColorId(colorId) //
                        .setColors(dataToUse);

        // The first item of the request is recorded as last applied before the effect runs, so it
        // stays recorded even if the apply below fails.
        PanelDataCenter.saveEffectSetting(getBeautyMode(), req.getSetting(0));

        // The attached task gets the full color list and the raw color indexes, not the filtered
        // dataToUse that went into the request.
        ApplyEffectCtrl.ApplyTask task = req //
                .setEffectColors(EyeShadowCameraPanel.buildApplyEffectTask(skuId, colorId, data, colorItem.getSkuData().getColorIndexes(), NetworkTaskManager.defaultGroup())) //
                .build();
        // get() blocks until the effect is applied. On interruption the thread's interrupt flag is
        // set again, so callers further up can still see it.
        try {
            cameraCtrl.getLiveMakeupCtrl().applyEffect(task).get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            Log.k("MultiBrandEyeShadowPanel", "", e);
            return null;
        } catch (ExecutionException e) {
            Log.k("MultiBrandEyeShadowPanel", "", e);
            return null;
        }
        return filter;
    }

    // Marks the selected palette item together with its paired item and scrolls to them.
    public final void selectAdjacentPalette() {
        // Works only for positions above 0, so position 0 or no selection (-1) leaves the
        // highlighting as it is.
        int selectedColorPos = paletteAdapter.getSelectedPosition();
        if (selectedColorPos > 0) {
            List<Integer> selectedAdjacents = new ArrayList<>();
            selectedAdjacents.add(selectedColorPos);
            PaletteItemAdapter.Item colorItem = (PaletteItemAdapter.Item) paletteAdapter.getItem(selectedColorPos);
            int adjacentColorPos = ((LiveEyeShadowPaletteAdapter) paletteAdapter).findPairedPosition(colorItem.getId());
            // If the paired position is the item itself, its partner is the next row, but only
            // when this row has a sub-palette. Otherwise the method returns without changing the
            // selection. Example: selected 4 and paired 4 with a sub-palette gives [4, 5];
            // selected 4 and paired 7 gives [4, 7].
            if (adjacentColorPos == selectedColorPos) {
                if (!((LiveEyeShadowPaletteAdapter) paletteAdapter).hasSubPalette(adjacentColorPos))
                    return;
                selectedAdjacents.add(selectedColorPos + 1);
            } else {
                selectedAdjacents.add(adjacentColorPos);
            }

            paletteAdapter.setSelectedPositions(selectedAdjacents);

            // Scrolls to the larger of the two positions, for example 7 for [4, 7].
            int scrollPosition = Math.max(selectedAdjacents.get(0), selectedAdjacents.get(1));
            RecyclerViewUtils.scrollToPosition(getMainMenuRecycler(), scrollPosition);
        }
    }

    /**
     * Re-highlights the pair after each base selection. Clicks also reach this through
     * onPaletteItemClick.
     */
    @Override
    public void selectColor(int position) {
        super.selectColor(position);
        selectAdjacentPalette();
    }

    /**
     * Selects the clicked row unless it is a PALETTE row that has a sub-palette; such rows are
     * ignored here. It always returns true, so the click counts as handled either way.
     */
    private boolean onPaletteItemClick(BaseLiveAdapter.ItemViewHolder holder) {
        int adapterPosition = holder.getAdapterPosition();
        if (holder.getItemViewType() != LiveEyeShadowPaletteAdapter.ViewType.PALETTE.ordinal()
                || !((LiveEyeShadowPaletteAdapter) paletteAdapter).hasSubPalette(adapterPosition)) {
            LiveBaseFragment.logTryoutEventFalse();
            selectColor(holder.getAdapterPosition());
        }
        return true;
    }

    /**
     * One listener covers the palette row type and all six sub-palette row types. The same
     * listener is set again each time populatePalettes runs.
     */
    @Override
    public void bindPaletteListeners() {
        super.bindPaletteListeners();
        BaseLiveAdapter.ItemClickListener listener = this::onPaletteItemClick;
        paletteAdapter.setOnItemClickListener(LiveEyeShadowPaletteAdapter.ViewType.PALETTE.ordinal(), listener);
        paletteAdapter.setOnItemClickListener(LiveEyeShadowPaletteAdapter.ViewType.SUB_PALETTE_COLOR_1.ordinal(), listener);
        paletteAdapter.setOnItemClickListener(LiveEyeShadowPaletteAdapter.ViewType.SUB_PALETTE_COLOR_2.ordinal(), listener);
        paletteAdapter.setOnItemClickListener(LiveEyeShadowPaletteAdapter.ViewType.SUB_PALETTE_COLOR_3.ordinal(), listener);
        paletteAdapter.setOnItemClickListener(LiveEyeShadowPaletteAdapter.ViewType.SUB_PALETTE_COLOR_4.ordinal(), listener);
        paletteAdapter.setOnItemClickListener(LiveEyeShadowPaletteAdapter.ViewType.SUB_PALETTE_COLOR_5.ordinal(), listener);
        paletteAdapter.setOnItemClickListener(LiveEyeShadowPaletteAdapter.ViewType.SUB_PALETTE_COLOR_PICTURE.ordinal(), listener);
    }

    /**
     * Adds a pair-highlighting step after the base adapter observable, so the restored selection
     * also shows its partner row.
     */
    @Override
    public xt.a_2 createAdapterObservable() {
        return super.createAdapterObservable().e(xt.a_2.D(this::selectAdjacentPalette));
    }

    /**
     * The panel counts as disabled while there is no adapter or while the selected position is the
     * none item.
     */
    @Override
    public boolean isPanelEnabled() {
        return paletteAdapter != null && !((LiveEyeShadowPaletteAdapter)paletteAdapter).isNoneItem(paletteAdapter.getSelectedPosition());
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.EYE_SHADOW;
    }

    @Override
    public MakeupState.BeautyModeSettings getDataEditCenter() {
        return BeautyModeSkuManager.getEyeShadowSettings();
    }

    /**
     * Same adapter as LiveEyeShadowPaletteAdapter, except every bound row shows its name.
     */
    @Override
    public PaletteItemAdapter<?, ?, ?> createPaletteAdapter() {
        return new LiveEyeShadowPaletteAdapter(getActivity()) {
            @Override
            public void onBindViewHolder(EyeShadowPaletteAdapter.PaletteViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                holder.setNameVisibility(View.VISIBLE);
            }
        };
    }

    /**
     * The adapter is reset before the chain is built, so old items are cleared before any new ones
     * load. The chain joins loadPaletteData, EyeShadowPanel::fetchPalettes,
     * AppSchedulers.background, applyPalettesAsync and, last, disableItemAnimator.
     */
    @Override
    public xt.a_2 createColorLoader() {
        paletteAdapter.reset();
        return io.reactivex.Single.fromCallable(this::loadPaletteData) //
                .flatMap(EyeShadowPanel::fetchPalettes) //
                .subscribeOn(AppSchedulers.BACKGROUND) //
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()) //
                .flatMapCompletable(this::applyPalettesAsync).to(xt.a_2::new) //
                .e(xt.a_2.D(this::disableItemAnimator));
    }

    private List loadPaletteData() throws Exception {
        return skuUnit.getItems();
    }

    private xt.e_2 applyPalettesAsync(List palettes) throws Exception {
        return xt.a_2.D(() -> populatePalettes(palettes));
    }

    /**
     * With the item animator set to null, the RecyclerView no longer animates item changes.
     */
    private void disableItemAnimator() {
        recyclerView.setItemAnimator(null);
    }

    /**
     * Defaults are attached before the items are set. The adapter goes onto the RecyclerView
     * before the listeners are bound.
     */
    private void populatePalettes(List<dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit.SkuItem> palettes) {
        new ItemActionUnit(skuUnit.getSkuDefaults()).attachDefault(paletteAdapter);
        paletteAdapter.setItems(palettes);
        recyclerView.setAdapter(paletteAdapter);
        bindPaletteListeners();
    }

    @Override
    public SkuPanel.Listener getSkuPanelState() {
        return panelListener;
    }

    /**
     * Created while the panel is being built. The listener is an inner callback tied to this panel
     * instance.
     */
    public SkuPanel.Listener panelListener = new EyeShadowEventListener(this);

    @Override
    public boolean hasBrandMenu() {
        return true;
    }

    /**
     * The inflated view is also stored in rootView for the base class.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.panel_unit_live_2gridview_eyeshadow, container, false);
        return rootView;
    }
}
