/*
 * Ready-made actions.
 */
package reactive;

public final class RxActions {
    /** An action that does nothing. */
    public static final cu.a_2 EMPTY = () -> {
    };

    private RxActions() {
    }
}
