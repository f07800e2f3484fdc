package futures;

import com.google.common.base.Function;
import com.google.common.util.concurrent.ListenableFuture;

/** A chain over a future: map turns its value into another, callbacks are added in line. */
public class FutureChain<T> extends TaskFuture<T> {
    protected FutureChain(ListenableFuture<T> future) {
        super(future);
    }

    public static <T> FutureChain<T> from(ListenableFuture<T> future) {
        return future instanceof FutureChain ? (FutureChain<T>) future : new FutureChain<>(future);
    }

    public <R> FutureChain<R> map(Function<? super T, ? extends R> function) {
        return from(transform(function));
    }
}
