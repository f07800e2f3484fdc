/*
 * Face-contour panel for highlight items. It reports HIGHLIGHT as its subtype and returns its own
 * HighlightListener as the default state. It narrows sku loading to SupportedMode.DEFAULT with both the
 * HIGHLIGHT and HIGHLIGHT_CONTOUR subtypes.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel;

import com.torletro.youcammakeup.kernelctrl.sku.SupportedMode;
import com.pf.ymk.model.ItemSubType;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateSession;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

public class HighlightPanel extends CameraFaceContourPanel {
    public SkuPanel.Listener skuPanelListener8 = new HighlightListener(this);

    @Override
    public ItemSubType getItemSubType() {
        return ItemSubType.HIGHLIGHT;
    }

    @Override
    public SkuPanel.Listener getDefaultSkuPanelState() {
        return skuPanelListener8;
    }

    @Override
    public SkuUnit.Builder buildSkuLoadCallback(TemplateSession variableKey) {
        // Extends the base builder, so all base settings are kept; HIGHLIGHT_CONTOUR items load
        // too, even though getItemSubType reports only HIGHLIGHT.
        return super.buildSkuLoadCallback(variableKey).setSupportedMode(SupportedMode.DEFAULT).setItemSubTypes(ItemSubType.HIGHLIGHT, ItemSubType.HIGHLIGHT_CONTOUR);
    }
}
