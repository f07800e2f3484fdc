package rxutils;

import com.pf.common.concurrent.CallingThread;

import xt.u_2;

/** A value handed on on a chosen thread. */
public final class ObservableHelper {
    private ObservableHelper() {
    }

    /** The value, handed on on the thread given (the main thread, or where it is subscribed). */
    public static <T> u_2<T> runOn(T value, CallingThread thread) {
        u_2<T> single = u_2.K(value);
        return thread == CallingThread.MAIN ? single.Q(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()) : single;
    }
}
