package session;

/** Listens to the editing session of the open photo. */
public interface SessionListener {
}
