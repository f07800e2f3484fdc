package app.panel;

/**
 * A panel of the live camera: it holds the subscriptions that must end with it.
 */
public interface LivePanel {
    void addDisposable(io.reactivex.disposables.Disposable disposable);

    /** Whether the panel takes the user's touches (a panel only shown for a look does not). */
    default boolean isInteractive() {
        return true;
    }

    /** A fling on the camera; a panel that steps through its choices on one overrides it. */
    default void onFling(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.FlingGestureListener.Direction direction) {
    }

    /** Whether the panel covers the whole camera view (a one-brand panel does). */
    default boolean isFullScreen() {
        return false;
    }

    /** The panel is to show its data again (the camera refreshed it); the panels use one of the two names. */
    default void refresh() {
        onRefresh();
    }

    default void onRefresh() {
    }

    /** The panel's feature as deep links and overlays name it; null when it names none. */
    default String getFeatureType() {
        return null;
    }
}
