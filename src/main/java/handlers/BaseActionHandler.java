package handlers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.editing.session.SessionListener;
import com.torletro.youcammakeup.kernelctrl.status.ImageStateChangedEvent;
import editactions.EditActions;

/**
 * The editor's undo and redo as the panels reach them: undo waits for the running beautifier task;
 * the panels that listen hear of each step that the session reaches. The primary action undoes,
 * the secondary one redoes.
 */
public abstract class BaseActionHandler implements EditActions {
    private final List<SessionListener> listeners = new CopyOnWriteArrayList<>();

    /** Undoes once the running beautifier task is done. */
    public abstract void undoAfterBeautifierTask();

    /** Redoes the session that can redo. */
    public abstract void redoCurrentSessionOnClick();

    @Override
    public void addListener(SessionListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(SessionListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void undo() {
        undoAfterBeautifierTask();
    }

    @Override
    public void redo() {
        redoCurrentSessionOnClick();
    }

    public void handlePrimaryClick() {
        undo();
    }

    public void handleSecondaryClick() {
        redo();
    }

    /** The session reached a step: the listening panels hear of it. */
    public void post(ImageStateChangedEvent event) {
        for (SessionListener listener : listeners) {
            listener.onImageStateChanged(event);
        }
    }

    /** The editor is gone: no panel listens any more. */
    public void release() {
        listeners.clear();
    }
}
