/*
 * Keeps chained futures in this subclass. from wraps a plain future only when it is not one
 * already, and transform rewraps the parent's result, so chained calls keep this type.
 */
package tasks;

import com.google.common.base.Function;
import com.google.common.util.concurrent.ListenableFuture;
import com.pf.common.concurrent.CallingThread;

/** A future that chains; see futures.TaskFuture. */
public class TaskFuture<T> extends futures.TaskFuture<T> {
    protected TaskFuture(ListenableFuture<T> future) {
        super(future);
    }

    public static <T> TaskFuture<T> from(ListenableFuture<T> future) {
        // An instance that is already a TaskFuture is returned as it is, so it is never wrapped
        // twice.
        return future instanceof TaskFuture ? (TaskFuture<T>) future : new TaskFuture<>(future);
    }

    @Override
    public <R> TaskFuture<R> transform(Function<? super T, ? extends R> function, CallingThread thread) {
        return from(super.transform(function, thread));
    }

    @Override
    public TaskFuture<T> addCallback(com.google.common.util.concurrent.FutureCallback<? super T> callback) {
        // This returns this rather than the parent's result, so further calls chain on this type.
        super.addCallback(callback);
        return this;
    }
}
