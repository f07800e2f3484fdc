package editsession;

import model.EditSession;

/** Holds the editing session that the editor's panels share. */
public final class EditSessionHolder {
    private final EditSession session;

    public EditSessionHolder(EditSession session) {
        this.session = session;
    }

    public EditSession getSession() {
        return session;
    }
}
