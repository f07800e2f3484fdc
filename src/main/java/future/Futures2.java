package future;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.ListenableFuture;
import com.pf.common.concurrent.CallingThread;

/** Future callbacks (with AsyncCallback's after-hooks); each call hands back the future it was given. */
public final class Futures2 {
    private Futures2() {
    }

    /** Delivered on the main thread. */
    public static <V> ListenableFuture<V> addCallback(ListenableFuture<V> future, FutureCallback<? super V> callback) {
        return concurrent.Futures2.addCallback(future, callback, CallingThread.MAIN);
    }

    public static <V> ListenableFuture<V> addCallback(ListenableFuture<V> future, FutureCallback<? super V> callback, CallingThread thread) {
        return concurrent.Futures2.addCallback(future, callback, thread);
    }

    public static <V> ListenableFuture<V> withCallback(ListenableFuture<V> future, FutureCallback<? super V> callback) {
        return concurrent.Futures2.addCallback(future, callback, CallingThread.MAIN);
    }
}
