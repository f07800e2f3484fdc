/*
 * Highlight variant of the contour panel: it keeps ContourPanel's behavior but reports
 * ItemSubType.HIGHLIGHT and sends page views through its own HighlightListener.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import com.pf.ymk.model.ItemSubType;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuPanel;

public class HighlightPanel extends ContourPanel {
    public SkuPanel.SkuListener skuListener = new HighlightListener(this);

    @Override
    public SkuPanel.SkuListener getSkuListener() {
        return this.skuListener;
    }

    @Override
    public ItemSubType getSubType() {
        return ItemSubType.HIGHLIGHT;
    }
}
