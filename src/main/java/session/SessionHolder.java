package session;

import app.core.CloseableHolder;
import app.live.LiveBaseFragment;

/** The live camera's session that its panels share (the loading session a panel's back button opens). */
public final class SessionHolder {
    /** Same as LiveBaseFragment.closeableHolder. */
    public static final CloseableHolder.Slot cameraSession = LiveBaseFragment.closeableHolder;

    private SessionHolder() {
    }
}
