package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel;

import app.live.LiveBaseFragment;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuPanel;

/**
 * The base of the live camera's makeup panels.
 */
public abstract class CameraBasePanel extends LiveBaseFragment {

    /** The panel's SKU page hooks; a panel's listener overrides the ones it needs. */
    public class SkuPanelListener extends SkuPanel.Base {
    }

    public class DefaultSkuPanelListener extends SkuPanelListener {
    }

    public class BaseTask extends SkuPanelListener {
    }
}
