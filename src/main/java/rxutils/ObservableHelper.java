package rxutils;

import com.pf.common.concurrent.CallingThread;

import io.reactivex.Single;

/** A value handed on on a chosen thread. */
public final class ObservableHelper {
    private ObservableHelper() {
    }

    /** The value, handed on on the thread given (the main thread, or where it is subscribed). */
    public static <T> Single<T> runOn(T value, CallingThread thread) {
        Single<T> single = Single.just(value);
        return thread == CallingThread.MAIN ? single.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()) : single;
    }
}
