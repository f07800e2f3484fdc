package backpress;

/**
 * Told of the back key; true when it has handled the key, so that nothing else does.
 */
public interface BackPressedListener {
    boolean onBackPressed();
}
