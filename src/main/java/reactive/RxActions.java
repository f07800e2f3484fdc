/*
 * Ready-made actions.
 */
package reactive;

public final class RxActions {
    /** An action that does nothing. */
    public static final io.reactivex.functions.Action EMPTY = () -> {
    };

    private RxActions() {
    }
}
