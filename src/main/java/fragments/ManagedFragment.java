package fragments;

/**
 * A panel fragment whose host tells it when the user leaves it.
 */
public interface ManagedFragment {
    void onLeave();
}
