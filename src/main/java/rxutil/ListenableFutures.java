package rxutil;

import androidx.annotation.NonNull;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.ListenableFuture;
import com.pf.common.concurrent.CallingThread;

import io.reactivex.Single;

import rx.Flowable;

/** Futures as streams: a ListenableFuture's outcome as a one-value Flowable. */
public final class ListenableFutures {
    private ListenableFutures() {
    }

    /** The future's value (or its error), handed on the given thread once it is done. */
    public static <T> Flowable<T> toFlowable(@NonNull ListenableFuture<T> future, @NonNull CallingThread thread) {
        return Flowable.defer(() -> Single.<T>create(emitter -> concurrent.Futures2.addCallback(future, new FutureCallback<T>() {
            @Override
            public void onSuccess(T result) {
                emitter.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Throwable t) {
                emitter.tryOnError(t);
            }
        }, thread)));
    }
}
