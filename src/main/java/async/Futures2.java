package async;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.pf.common.concurrent.CallingThread;

import java.util.concurrent.ExecutionException;

/** Future callbacks on the main thread (with AsyncCallback's after-hooks), and waiting for a value. */
public final class Futures2 {
    private Futures2() {
    }

    public static <V> ListenableFuture<V> addCallback(ListenableFuture<V> future, FutureCallback<? super V> callback) {
        return concurrent.Futures2.addCallback(future, callback, CallingThread.MAIN);
    }

    /**
     * Waits for the future's value on a worker thread. A failure is thrown again unchecked; an
     * interrupt is kept on the thread and gives null.
     */
    public static <V> V await(ListenableFuture<V> future) {
        try {
            return future.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        } catch (ExecutionException e) {
            return Futures.getUnchecked(future);
        }
    }
}
