/*
 * Attaches a FutureCallback through concurrent.Futures2 with delivery on CallingThread.MAIN and
 * returns what that call returns; add, addCallback and attach make the identical call under
 * different names.
 */
package futures;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.ListenableFuture;
import com.pf.common.concurrent.CallingThread;

/** Future callbacks on the main thread (with AsyncCallback's after-hooks); hands back the future. */
public final class FutureCallbacks {
    /**
     * Not instantiable; every member is static.
     */
    private FutureCallbacks() {
    }

    public static <V> ListenableFuture<V> add(ListenableFuture<V> future, FutureCallback<? super V> callback) {
        return concurrent.Futures2.addCallback(future, callback, CallingThread.MAIN);
    }

    public static <V> ListenableFuture<V> addCallback(ListenableFuture<V> future, FutureCallback<? super V> callback) {
        return concurrent.Futures2.addCallback(future, callback, CallingThread.MAIN);
    }

    public static <V> ListenableFuture<V> attach(ListenableFuture<V> future, FutureCallback<? super V> callback) {
        return concurrent.Futures2.addCallback(future, callback, CallingThread.MAIN);
    }
}
