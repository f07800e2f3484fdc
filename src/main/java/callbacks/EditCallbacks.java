package callbacks;

/** Callbacks of the edit screen. */
public interface EditCallbacks {
}
