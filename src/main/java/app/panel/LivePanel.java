package app.panel;

/**
 * A panel of the live camera: it holds the subscriptions that must end with it.
 */
public interface LivePanel {
    void addDisposable(au.b_2 disposable);

    /** Whether the panel takes the user's touches (a panel only shown for a look does not). */
    default boolean isInteractive() {
        return true;
    }
}
