package zq;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

/**
 * A future's result turned into another value once it is there; a failure stays a failure.
 */
public final class TaskFuture<T> {
    private final ListenableFuture<T> future;

    private TaskFuture(ListenableFuture<T> future) {
        this.future = future;
    }

    public static <T> TaskFuture<T> from(ListenableFuture<T> future) {
        return new TaskFuture<>(future);
    }

    public <R> ListenableFuture<R> transform(com.google.common.base.Function<? super T, ? extends R> function) {
        return Futures.transform(future, function, MoreExecutors.directExecutor());
    }
}
