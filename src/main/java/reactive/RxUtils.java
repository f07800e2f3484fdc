package reactive;

import com.google.common.util.concurrent.ListenableFuture;
import com.pf.common.concurrent.CallingThread;

import rx.Flowable;
import rxfutures.FutureSingles;

/** Futures as reactive sources. */
public final class RxUtils {
    private RxUtils() {
    }

    /** The future's value, handed on on the thread given. */
    public static <T> Flowable<T> fromFuture(ListenableFuture<T> future, CallingThread thread) {
        return Flowable.from(FutureSingles.from(future, thread));
    }
}
