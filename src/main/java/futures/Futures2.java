package futures;

import android.os.Handler;
import android.os.Looper;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import com.pf.common.concurrent.CallingThread;

import java.util.concurrent.Executor;

/**
 * Future helpers: callbacks are delivered on the main thread, where the callers touch views;
 * an AsyncCallback's after-hooks run after its onSuccess or onFailure.
 */
public final class Futures2 {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Executor MAIN_EXECUTOR = command -> {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            command.run();
        } else {
            MAIN.post(command);
        }
    };

    private Futures2() {
    }

    public static <V> ListenableFuture<V> addCallback(ListenableFuture<V> future, FutureCallback<? super V> callback) {
        @SuppressWarnings("unchecked")
        FutureCallback<V> typed = (FutureCallback<V>) callback;
        Futures.addCallback(future, concurrent.AsyncCallback.withHooks(typed), MAIN_EXECUTOR);
        return future;
    }

    /** As addCallback, delivered on the thread that thread names. */
    public static <V> ListenableFuture<V> addCallbackOn(ListenableFuture<V> future, FutureCallback<? super V> callback, CallingThread thread) {
        return concurrent.Futures2.addCallback(future, callback, thread);
    }
}
