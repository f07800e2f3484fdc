package actions;

import io.reactivex.functions.Action;

/**
 * Actions for streams.
 */
public final class Actions {
    /** Does nothing. */
    public static final Action EMPTY = () -> {
    };

    private Actions() {
    }
}
