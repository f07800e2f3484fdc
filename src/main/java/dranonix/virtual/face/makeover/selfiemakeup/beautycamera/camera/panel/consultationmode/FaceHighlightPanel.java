/*
 * Sets up the contour consultation panel for highlight. It reports the HIGHLIGHT sub-item type and
 * gives its own SKU listener, which sends the face highlight page view.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import com.pf.ymk.model.ItemSubType;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuPanel;

public class FaceHighlightPanel extends ContourConsultationPanel {
    public SkuPanel.SkuListener skuListener = new FaceHighlightSkuListener(this);

    @Override
    public ItemSubType getSubItemType() {
        return ItemSubType.HIGHLIGHT;
    }

    @Override
    public SkuPanel.SkuListener getDefaultSkuPanelState() {
        return this.skuListener;
    }
}
