package com.torletro.youcammakeup.kernelctrl.status;

/**
 * Tells the editor's listeners that a photo's session moved to a new step: by an apply, an undo or
 * redo, a face change or the first load. It carries the new and the previous step.
 */
public class ImageStateChangedEvent {

    /** How the session got to its new step. */
    public enum ActionDirection {
        INIT,
        APPLY,
        UNDO,
        REDO,
        FACE_CHANGED,
        APPLY_AFTER_FACE_CHANGED
    }

    private final long id;
    private final SessionState newState;
    private final SessionState oldState;
    private final ActionDirection direction;

    public ImageStateChangedEvent(long id, SessionState newState, SessionState oldState, ActionDirection direction) {
        this.id = id;
        this.newState = newState;
        this.oldState = oldState;
        this.direction = direction;
    }

    /** The session (image) id the event is about. */
    public long getId() {
        return id;
    }

    public ActionDirection getDirection() {
        return direction;
    }

    /** The step the session is at now. */
    public SessionState getNewState() {
        return newState;
    }

    public SessionState getSessionState() {
        return getNewState();
    }

    public SessionState getState() {
        return getNewState();
    }

    /** The step before; null on the first. */
    public SessionState getOldState() {
        return oldState;
    }

    /** Whether there is a new step and it is not the one before. */
    public boolean hasChanged() {
        return newState != null && newState != oldState;
    }

    public boolean isChanged() {
        return hasChanged();
    }

    public boolean hasImageChanged() {
        return hasChanged();
    }

    public boolean isSessionChanged() {
        return hasChanged();
    }

    public boolean isStateChanged() {
        return hasChanged();
    }

    public boolean isValid() {
        return hasChanged();
    }

    public boolean isCompleted() {
        return hasChanged();
    }

    /** Whether the step came from the undo history (undo or redo). */
    public boolean isHistoryChange() {
        return direction == ActionDirection.UNDO || direction == ActionDirection.REDO;
    }

    public boolean isRestored() {
        return isHistoryChange();
    }
}
