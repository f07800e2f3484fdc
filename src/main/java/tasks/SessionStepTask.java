package tasks;

import android.os.AsyncTask;

import com.torletro.youcammakeup.kernelctrl.status.ImageStateChangedEvent;
import com.torletro.youcammakeup.kernelctrl.status.SessionManager;

import callbacks.TaskCallback;

/**
 * One step of a photo's editing session (undo or redo), taken off the main thread on the executor
 * that the caller hands it; the callback hears, on the main thread, the step's event, that there
 * was no step to take (onError), or that the task was cancelled.
 */
public abstract class SessionStepTask extends AsyncTask<Void, Void, ImageStateChangedEvent> {
    protected final SessionManager session;
    private final TaskCallback<ImageStateChangedEvent, Void, Void> callback;

    protected SessionStepTask(SessionManager session, TaskCallback<ImageStateChangedEvent, Void, Void> callback) {
        this.session = session;
        this.callback = callback;
    }

    /** Takes the step; null when there is none to take. */
    protected abstract ImageStateChangedEvent step();

    @Override
    protected ImageStateChangedEvent doInBackground(Void... params) {
        return step();
    }

    @Override
    protected void onPostExecute(ImageStateChangedEvent event) {
        if (event == null) {
            callback.onError(null);
        } else {
            callback.onSuccess(event);
        }
    }

    @Override
    protected void onCancelled() {
        callback.onCancel(null);
    }
}
