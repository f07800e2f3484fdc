package concurrent;

import androidx.annotation.NonNull;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.pf.common.concurrent.CallingThread;

/**
 * Guava's Futures.addCallback that hands the future back, so a caller can chain on it. An
 * AsyncCallback's after-hooks run after its onSuccess or onFailure.
 */
public final class Futures2 {
    private Futures2() {
    }

    /** The callback is told on the thread that completes the future. */
    public static <V> ListenableFuture<V> addCallback(@NonNull ListenableFuture<V> future, @NonNull FutureCallback<? super V> callback) {
        @SuppressWarnings("unchecked")
        FutureCallback<V> typed = (FutureCallback<V>) callback;
        Futures.addCallback(future, AsyncCallback.withHooks(typed), MoreExecutors.directExecutor());
        return future;
    }

    /** The callback is told on the thread that thread names. */
    public static <V> ListenableFuture<V> addCallback(@NonNull ListenableFuture<V> future, @NonNull FutureCallback<? super V> callback, @NonNull CallingThread thread) {
        @SuppressWarnings("unchecked")
        FutureCallback<V> typed = (FutureCallback<V>) callback;
        Futures.addCallback(future, AsyncCallback.withHooks(typed), thread.executor());
        return future;
    }

    public static <V> ListenableFuture<V> subscribe(@NonNull ListenableFuture<V> future, @NonNull FutureCallback<? super V> callback, @NonNull CallingThread thread) {
        return addCallback(future, callback, thread);
    }
}
