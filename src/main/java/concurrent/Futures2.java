package concurrent;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.pf.common.concurrent.CallingThread;

/**
 * Guava's future callbacks with the project's AsyncCallback hooks; by default delivered on the main
 * thread, where the callers touch views. Each call hands back the future it was given.
 */
public final class Futures2 {
    private Futures2() {
    }

    public static <V> ListenableFuture<V> addCallback(ListenableFuture<V> future, FutureCallback<? super V> callback) {
        return addCallback(future, callback, CallingThread.MAIN);
    }

    public static <V> ListenableFuture<V> addCallback(ListenableFuture<V> future, FutureCallback<? super V> callback, CallingThread thread) {
        @SuppressWarnings("unchecked")
        FutureCallback<V> typed = (FutureCallback<V>) callback;
        Futures.addCallback(future, AsyncCallback.withHooks(typed), thread.executor());
        return future;
    }

    public static <V> ListenableFuture<V> subscribe(ListenableFuture<V> future, FutureCallback<? super V> callback, CallingThread thread) {
        return addCallback(future, callback, thread);
    }
}
