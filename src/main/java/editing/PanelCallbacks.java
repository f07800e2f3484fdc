package editing;

import com.google.common.util.concurrent.ListenableFuture;
import com.torletro.youcammakeup.kernelctrl.BeautifierTaskInfo;

/**
 * What the editor asks of a panel that draws an overlay on the photo (the wig): its effect is
 * prepared when the panel opens, and applied and kept before another panel is laid over it, before
 * the editor switches to another feature and before it leaves; apply is offered only while enabled.
 */
public interface PanelCallbacks {
    /** Starts the panel's effect; the future holds the task it is drawn for. */
    ListenableFuture<BeautifierTaskInfo> prepareEffect();

    boolean isApplyEnabled();

    ListenableFuture<BeautifierTaskInfo> applyBeforeOverlay();

    ListenableFuture<BeautifierTaskInfo> applyBeforeSwitch();

    ListenableFuture<BeautifierTaskInfo> applyBeforeLeave();

    /** Rebuilds the panel's pattern list (after its content changed), keeping what is applied. */
    xt.a_2 refreshPatterns();
}
