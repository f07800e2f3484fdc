/*
 * Registers a Guava callback on a future so that it runs on the executor the given CallingThread
 * supplies, then returns that same future so the caller can keep using or chaining it.
 */
package zq;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.pf.common.concurrent.CallingThread;

/**
 * Guava's future callbacks, delivered on the thread that CallingThread names.
 */
public final class Futures2 {
    private Futures2() {
    }

    public static <V> ListenableFuture<V> addCallback(ListenableFuture<V> future, FutureCallback<? super V> callback, CallingThread thread) {
        Futures.addCallback(future, callback, thread.executor());
        return future;
    }
}
