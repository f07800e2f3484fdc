/*
 * The undo step of a SessionStepTask: the session's undo runs in the background, and a null event
 * reaches the callback as onError.
 */
package tasks;

import com.torletro.youcammakeup.kernelctrl.status.ImageStateChangedEvent;
import com.torletro.youcammakeup.kernelctrl.status.SessionManager;

import callbacks.TaskCallback;

/** Moves the session back one step (see SessionStepTask). */
public final class UndoTask extends SessionStepTask {
    public UndoTask(SessionManager session, TaskCallback<ImageStateChangedEvent, Void, Void> callback) {
        super(session, callback);
    }

    @Override
    protected ImageStateChangedEvent step() {
        // This is called from doInBackground, so it runs off the main thread.
        return session.undo();
    }
}
