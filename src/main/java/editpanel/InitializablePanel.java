package editpanel;

import com.google.common.util.concurrent.ListenableFuture;
import com.torletro.youcammakeup.kernelctrl.BeautifierTaskInfo;

/**
 * A panel that loads its start state once it opens: whether that is done, the load itself, the
 * transition run when no template is handed to it, and the item its SKU page asks it to select.
 */
public interface InitializablePanel {
    boolean isInitialized();

    ListenableFuture<BeautifierTaskInfo> loadInitialState();

    xt.a_2 createEmptyTransition();

    void onPanelReadySelect(int position);
}
