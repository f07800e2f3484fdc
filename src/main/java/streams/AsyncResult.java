package streams;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;

/**
 * The result of work that runs on: RxJava's Single, given one value or one error.
 */
public class AsyncResult<T> extends Single<T> {
    private final SingleSource<T> source;

    public AsyncResult(SingleSource<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(SingleObserver<? super T> observer) {
        source.subscribe(observer);
    }

    /** A result that fails with error. */
    public static <T> AsyncResult<T> error(Throwable error) {
        return new AsyncResult<>(Single.<T>error(error));
    }
}
