package editactions;

import app.editing.session.SessionListener;

/** The editor's undo and redo, and the panels that hear of the steps they reach. */
public interface EditActions {
    void addListener(SessionListener listener);

    void removeListener(SessionListener listener);

    void undo();

    void redo();
}
