package app.state;

import com.torletro.youcammakeup.kernelctrl.status.SessionManager;
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;

/** The editor's status as the panels read it (kept by StatusManager). */
public enum StatusAccess {
    INSTANCE;

    /** The editing session of the open photo. */
    public SessionManager getCurrentSession() {
        return StatusManager.getInstance().getCurrentSession();
    }
}
