/*
 * The redo step of a SessionStepTask: the session's redo runs in the background, and a null event
 * reaches the callback as onError.
 */
package tasks;

import com.torletro.youcammakeup.kernelctrl.status.ImageStateChangedEvent;
import com.torletro.youcammakeup.kernelctrl.status.SessionManager;

import callbacks.TaskCallback;

/** Moves the session forward one step (see SessionStepTask). */
public final class RedoTask extends SessionStepTask {
    public RedoTask(SessionManager session, TaskCallback<ImageStateChangedEvent, Void, Void> callback) {
        super(session, callback);
    }

    @Override
    protected ImageStateChangedEvent step() {
        // This is called from doInBackground, so it runs off the main thread.
        return session.redo();
    }
}
