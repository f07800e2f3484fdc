/*
 * Wraps a ListenableFuture as this package's chaining future, reusing one that already is such a
 * wrapper; map chains an AsyncFunction through the base class and keeps the result this type.
 */
package future;

import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.ListenableFuture;

/** A future that chains; map gives another future's value. See futures.TaskFuture. */
public class TaskFuture<T> extends futures.TaskFuture<T> {
    protected TaskFuture(ListenableFuture<T> future) {
        super(future);
    }

    public static <T> TaskFuture<T> from(ListenableFuture<T> future) {
        return future instanceof TaskFuture ? (TaskFuture<T>) future : new TaskFuture<>(future);
    }

    public static <T> TaskFuture<T> of(ListenableFuture<T> future) {
        return from(future);
    }

    public <R> TaskFuture<R> map(AsyncFunction<? super T, R> function) {
        // The base transformAsync returns the base type, so from wraps it anew.
        return from(transformAsync(function));
    }
}
