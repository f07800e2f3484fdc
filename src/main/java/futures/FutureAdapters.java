/*
 * ListenableFutures in the other forms the app's code takes results in.
 */
package futures;

import com.google.common.util.concurrent.ListenableFuture;
import com.pf.common.concurrent.CallingThread;

import bridge.RxBridge;
import streams.AsyncResult;

public final class FutureAdapters {
    private FutureAdapters() {
    }

    /** The future's value or error as an AsyncResult, delivered on the thread given. */
    public static <T> AsyncResult<T> toAsyncResult(ListenableFuture<T> future, CallingThread thread) {
        return new AsyncResult<>(RxBridge.fromFuture(future, thread));
    }
}
