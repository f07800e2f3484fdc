/*
 * Adds a success-or-failure callback to a listenable future by forwarding to futures.Futures2 and
 * returning whatever future that call returns.
 */
package app.concurrent;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.ListenableFuture;

/**
 * Callbacks on futures (as futures.Futures2 adds them).
 */
public final class Futures2 {
    private Futures2() {
    }

    public static <V> ListenableFuture<V> addCallback(ListenableFuture<V> future, FutureCallback<? super V> callback) {
        return futures.Futures2.addCallback(future, callback);
    }
}
