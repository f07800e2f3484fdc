package effect;

import com.google.common.util.concurrent.ListenableFuture;
import com.torletro.youcammakeup.kernelctrl.BeautifierTaskInfo;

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
    }
}
