package concurrent;

import androidx.annotation.NonNull;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

/** Guava's Futures.addCallback that hands the future back, so a caller can chain on it. */
public final class Futures2 {
    private Futures2() {
    }

    /** The callback is told on the thread that completes the future. */
    public static <V> ListenableFuture<V> addCallback(@NonNull ListenableFuture<V> future, @NonNull FutureCallback<? super V> callback) {
        Futures.addCallback(future, callback, MoreExecutors.directExecutor());
        return future;
    }
}
