package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuPanel;

/**
 * A one-brand live panel whose palettes are SKUs with a pattern strip; it names the page-view
 * listeners that its panels give their SKU page.
 */
public abstract class PaletteSkuPanel extends CameraPatternPalettePanel {

    /** Sends the feature's page view (onEvent) when the feature room shows. */
    public class SkuEventListener extends SkuPanel.SimplePanelListener {
        @Override
        public void onFeatureRoomViewed() {
            onEvent();
        }

        public void onEvent() {
        }
    }

    /** The listener of the panel's SKU page; a default one that sends no page view. */
    private final SkuEventListener defaultSkuListener = new SkuEventListener();

    public SkuPanel.SkuListener getSkuListener() {
        return defaultSkuListener;
    }

    @Override
    public SkuPanel.PanelState getDefaultSkuPanelState() {
        return getSkuListener();
    }

    /** Builds the live filter for the panel's choice (the panels' name for applyLiveFilter). */
    @androidx.annotation.WorkerThread
    public abstract com.torletro.clgpuimage.CLMakeupLiveFilter applyEffect();

    @Override
    public com.torletro.clgpuimage.CLMakeupLiveFilter applyLiveFilter() {
        return applyEffect();
    }

    /** Whether a palette is chosen (a valid row of the list). */
    public boolean hasSelection() {
        app.editing.ColorItemAdapter<?, ?, ?> adapter = getAdapter();
        return adapter != null && adapter.isValidPosition(adapter.getSelectedPosition());
    }

    @Override
    public void bindItemListeners() {
        bindPaletteListeners();
    }

    /** A tap on a palette picks it (the panels' name for bindItemListeners). */
    public void bindPaletteListeners() {
        super.bindItemListeners();
    }

    // The steps under the names of the one-brand foundation panel (and the contour panels).

    @Override
    public com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState.BeautyModeSettings getLegacySessionState() {
        return getBeautyModeSettings();
    }

    /** The settings that the feature has applied. */
    public com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState.BeautyModeSettings getBeautyModeSettings() {
        return app.live.BeautyModeSkuManager.getSettings(getBeautyMode());
    }

    @Override
    public app.editing.ColorItemAdapter<?, ?, ?> getAdapter() {
        return getPaletteAdapter();
    }

    /** The palette list's adapter. */
    public app.editing.ColorItemAdapter<?, ?, ?> getPaletteAdapter() {
        return paletteAdapter;
    }

    @Override
    public boolean usesPatternPanel() {
        return !usesPaletteLayout();
    }

    /** Whether the panel shows its palettes alone, with no pattern strip (and loads them itself, in buildApplyTask). */
    public boolean usesPaletteLayout() {
        return false;
    }

    @Override
    public xt.a_2 loadItemsAndSelect(boolean apply) {
        return usesPaletteLayout() ? buildApplyTask(apply) : super.loadItemsAndSelect(apply);
    }

    /** Builds the filter for the choice (the camera task when isCameraTask). */
    public xt.a_2 buildApplyTask(boolean isCameraTask) {
        return xt.a_2.D(this::applyFilterAsync);
    }

    @Override
    public void onItemSelected(int position) {
        onPositionChanged(position);
    }

    /** The pattern at position is picked: the unit takes it and the filter is built. */
    public void onPositionChanged(int position) {
        super.onItemSelected(position);
    }

    @Override
    @androidx.annotation.Nullable
    public androidx.recyclerview.widget.RecyclerView getPatternRecycler() {
        return getPatternRecyclerView();
    }

    @androidx.annotation.Nullable
    public androidx.recyclerview.widget.RecyclerView getPatternRecyclerView() {
        return super.getPatternRecycler();
    }

    @Override
    public MultiBrandPatternAdapter createPatternAdapter(androidx.recyclerview.widget.RecyclerView patternStrip) {
        return new OneBrandPatternAdapter(this, patternStrip);
    }

    @Override
    @androidx.annotation.Nullable
    public MultiBrandPatternAdapter getOneBrandPatternAdapter() {
        return getPatternAdapter();
    }

    @androidx.annotation.Nullable
    public MultiBrandPatternAdapter getPatternAdapter() {
        return super.getOneBrandPatternAdapter();
    }

    /** The main list, set up anew for a row of palettes. */
    public androidx.recyclerview.widget.RecyclerView createRecyclerView() {
        androidx.recyclerview.widget.RecyclerView list = getRecyclerView();
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(getContext(),
                androidx.recyclerview.widget.RecyclerView.HORIZONTAL, false));
        return list;
    }

    /** The palette becomes the unit's choice and its product shows. */
    public void selectItem(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit.SkuItem item) {
        skuUnit.setSelectedPalette(item);
        showSkuItem(item);
    }

    /** Shows the chosen product's name. */
    public void updateTitle(String title) {
        if (productInfoLayout != null) {
            productInfoLayout.setInfo(title, title);
        }
    }

    /** Builds the filter for the chosen palette. */
    public void applySelectedItem() {
        applyFilterAsync();
    }

    /** Takes the choice off and shows the lists without one. */
    public void resetPanel() {
        clearSelection();
        refreshPanel();
    }

    /** Chooses the SKU in the unit. */
    public void selectSku(com.torletro.youcammakeup.kernelctrl.sku.SkuInfo sku) {
        skuUnit.selectSku(sku);
    }
}
