package io.reactivex.disposables;

import au.b_2;

/**
 * Ready-made subscriptions.
 */
public final class a_2 {

    private a_2() {
    }

    /**
     * A subscription that holds nothing: disposing it does nothing more.
     */
    public static b_2 a() {
        return b_2.of(Disposables.empty());
    }
}
