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

    /** Chooses the SKU in the unit. */
    public void selectSku(com.torletro.youcammakeup.kernelctrl.sku.SkuInfo sku) {
        skuUnit.selectSku(sku);
    }
}
