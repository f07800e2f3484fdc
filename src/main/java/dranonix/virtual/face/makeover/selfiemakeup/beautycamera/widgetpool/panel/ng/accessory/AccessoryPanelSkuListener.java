/*
 * Forwards SKU panel callbacks to an AccessoryPanel: readiness calls onPanelReady, and the primary
 * panel is the panel's skuUnit.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.accessory;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

import app.editing.session.EditingSessionPanel;

class AccessoryPanelSkuListener extends EditingSessionPanel.SkuPanelAdapter {
    private final AccessoryPanel panel;

    public AccessoryPanelSkuListener(AccessoryPanel panel) {
        // The inner superclass is bound to the given panel as its enclosing instance.
        panel.super();
        this.panel = panel;
    }

    @Override
    public void onPanelReady() {
        this.panel.onPanelReady();
    }

    @Override
    public SkuUnit getPrimaryPanel() {
        return this.panel.skuUnit;
    }
}
