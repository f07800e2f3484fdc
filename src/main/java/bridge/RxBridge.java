/*
 * Turns a ListenableFuture into a single-value source.
 */
package bridge;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.pf.common.concurrent.CallingThread;

import io.reactivex.Single;

public final class RxBridge {
    private RxBridge() {
    }

    /**
     * A source that gives the future's value, or its error, delivered on the thread given; disposing
     * of it does not cancel the future.
     */
    public static <T> Single<T> fromFuture(ListenableFuture<T> future, CallingThread thread) {
        return Single.<T>create(emitter -> Futures.addCallback(future, new FutureCallback<T>() {
            @Override
            public void onSuccess(T result) {
                if (result == null) {
                    emitter.onError(new NullPointerException("the future gave no value"));
                } else {
                    emitter.onSuccess(result);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                emitter.tryOnError(t);
            }
        }, thread.executor()));
    }
}
