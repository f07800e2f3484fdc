package backpress;

/**
 * Handed to a panel together with a back press by the screen that received it.
 */
public interface BackPressCallback {
}
