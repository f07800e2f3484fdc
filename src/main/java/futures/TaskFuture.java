package futures;

import com.google.common.base.Function;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ForwardingListenableFuture;
import com.google.common.util.concurrent.ListenableFuture;
import com.pf.common.concurrent.CallingThread;

/**
 * A future that chains: its value turned into another value (transform) or into another future's
 * value (transformAsync), callbacks added in line. A failure stays a failure down the chain.
 */
public class TaskFuture<T> extends ForwardingListenableFuture.SimpleForwardingListenableFuture<T> {
    protected TaskFuture(ListenableFuture<T> future) {
        super(future);
    }

    public static <T> TaskFuture<T> from(ListenableFuture<T> future) {
        return future instanceof TaskFuture ? (TaskFuture<T>) future : new TaskFuture<>(future);
    }

    public static <T> TaskFuture<T> submit(ListenableFuture<T> future) {
        return from(future);
    }

    /** Runs function on the thread that completes this future. */
    public <R> TaskFuture<R> transform(Function<? super T, ? extends R> function) {
        return transform(function, CallingThread.ANY);
    }

    public <R> TaskFuture<R> transform(Function<? super T, ? extends R> function, CallingThread thread) {
        return new TaskFuture<>(Futures.transform(this, function, thread.executor()));
    }

    /**
     * Runs function on the thread that completes this future. Chained on the main thread to a future
     * that is complete already, it runs on a worker rather than in the caller (as a live panel's apply
     * from the picker: its second stage is a worker's).
     */
    public <R> TaskFuture<R> transformAsync(AsyncFunction<? super T, R> function) {
        final boolean[] chaining = {true};
        final TaskFuture<R> next = new TaskFuture<>(Futures.transformAsync(this, function, command -> {
            if (chaining[0] && android.os.Looper.getMainLooper().isCurrentThread()) {
                WORKER.execute(command);
            } else {
                command.run();
            }
        }));
        chaining[0] = false;
        return next;
    }

    private static final java.util.concurrent.Executor WORKER = java.util.concurrent.Executors.newCachedThreadPool(r -> {
        final Thread thread = new Thread(r, "task-future");
        thread.setDaemon(true);
        return thread;
    });

    public <R> TaskFuture<R> then(AsyncFunction<? super T, R> function) {
        return transformAsync(function);
    }

    /** Adds callback (delivered on the main thread) and gives this future back. */
    public TaskFuture<T> addCallback(FutureCallback<? super T> callback) {
        concurrent.Futures2.addCallback(this, callback, CallingThread.MAIN);
        return this;
    }

    /** Adds callback, delivered on the given thread, and gives this future back. */
    public TaskFuture<T> addCallback(FutureCallback<? super T> callback, CallingThread thread) {
        concurrent.Futures2.addCallback(this, callback, thread);
        return this;
    }

    public TaskFuture<T> withCallback(FutureCallback<? super T> callback) {
        return addCallback(callback);
    }
}
