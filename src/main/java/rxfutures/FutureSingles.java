/*
 * ListenableFutures as single-value sources.
 */
package rxfutures;

import com.google.common.util.concurrent.ListenableFuture;
import com.pf.common.concurrent.CallingThread;

import bridge.RxBridge;
import io.reactivex.Single;

public final class FutureSingles {
    private FutureSingles() {
    }

    /** The future's value or error, delivered on the thread given. */
    public static <T> Single<T> from(ListenableFuture<T> future, CallingThread thread) {
        return RxBridge.fromFuture(future, thread);
    }
}
