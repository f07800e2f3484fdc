/*
 * Ready-made callbacks.
 */
package functional;

import consumers.RxConsumer;

public final class Callbacks {
    private Callbacks() {
    }

    /** A consumer that ignores its value. */
    public static <T> RxConsumer<T> emptyConsumer() {
        return value -> {
        };
    }
}
