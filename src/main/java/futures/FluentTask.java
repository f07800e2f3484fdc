package futures;

import com.google.common.base.Function;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.pf.common.concurrent.CallingThread;

/**
 * A chaining future (TaskFuture) whose steps read as a sequence: thenAsync waits for another
 * future made from the value, then turns the value into another on the thread given.
 */
public class FluentTask<T> extends TaskFuture<T> {
    protected FluentTask(ListenableFuture<T> future) {
        super(future);
    }

    public static <T> FluentTask<T> from(ListenableFuture<T> future) {
        return future instanceof FluentTask ? (FluentTask<T>) future : new FluentTask<>(future);
    }

    public <R> FluentTask<R> thenAsync(AsyncFunction<? super T, R> function) {
        return new FluentTask<>(Futures.transformAsync(this, function, MoreExecutors.directExecutor()));
    }

    public <R> FluentTask<R> then(Function<? super T, ? extends R> function, CallingThread thread) {
        return new FluentTask<>(Futures.transform(this, function, thread.executor()));
    }
}
