package editpanel;

/** Listens to the editing session panel. */
public interface SessionPanelListener {
}
