package async;

import com.google.common.base.Function;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.ListenableFuture;
import com.pf.common.concurrent.CallingThread;

/**
 * A chaining future (futures.TaskFuture) whose steps can name the thread they run on.
 */
public class TaskFuture<T> extends futures.TaskFuture<T> {
    protected TaskFuture(ListenableFuture<T> future) {
        super(future);
    }

    public static <T> TaskFuture<T> from(ListenableFuture<T> future) {
        return future instanceof TaskFuture ? (TaskFuture<T>) future : new TaskFuture<>(future);
    }

    /** Adds callback (delivered on the main thread) and gives this future back. */
    @Override
    public TaskFuture<T> addCallback(FutureCallback<? super T> callback) {
        super.addCallback(callback);
        return this;
    }

    /** Turns the value into the future that function gives for it, run on the thread given. */
    public <R> TaskFuture<R> transformOn(com.google.common.util.concurrent.AsyncFunction<? super T, R> function, CallingThread thread) {
        return from(com.google.common.util.concurrent.Futures.transformAsync(this, function, thread));
    }
}
