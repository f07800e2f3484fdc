package editpanel;

import com.google.common.util.concurrent.ListenableFuture;
import com.torletro.youcammakeup.kernelctrl.BeautifierTaskInfo;

/**
 * The actions the editor runs on a panel whose effect is kept apart from the photo until applied
 * (accessories): apply, save and preview each render it; whether the panel takes input now.
 */
public interface PanelActions {
    ListenableFuture<BeautifierTaskInfo> getApplyFuture();

    ListenableFuture<BeautifierTaskInfo> getSaveFuture();

    ListenableFuture<BeautifierTaskInfo> getPreviewFuture();

    boolean canInteract();
}
