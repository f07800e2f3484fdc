package effect;

import com.google.common.util.concurrent.ListenableFuture;
import com.torletro.youcammakeup.kernelctrl.BeautifierTaskInfo;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuPanel;

/**
 * Holds the listener through which an effect panel is asked to commit its changes.
 */
public final class BaseEffectPanel {

    private BaseEffectPanel() {
    }

    public interface Listener {
        /** Applies the panel's pending changes to the image. */
        ListenableFuture<BeautifierTaskInfo> applyCurrentChanges();

        /** The apply button: by default it applies the current changes. */
        default ListenableFuture<BeautifierTaskInfo> onApply() {
            return applyCurrentChanges();
        }

        /** What the panel's SKU panel reports to; none unless the panel has one. */
        default SkuPanel.PanelState getSkuPanelListener() {
            return null;
        }
    }
}
