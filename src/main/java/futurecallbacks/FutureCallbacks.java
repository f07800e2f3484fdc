/*
 * Attaches callbacks to ListenableFutures.
 */
package futurecallbacks;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

public final class FutureCallbacks {
    private FutureCallbacks() {
    }

    /** Calls back on the thread that completes the future; gives the future back. */
    public static <T> ListenableFuture<T> add(ListenableFuture<T> future, FutureCallback<? super T> callback) {
        Futures.addCallback(future, callback, MoreExecutors.directExecutor());
        return future;
    }
}
