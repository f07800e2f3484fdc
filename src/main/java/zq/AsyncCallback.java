package zq;

import com.google.common.util.concurrent.FutureCallback;
import com.pf.common.utility.Log;

/**
 * The outcome of a future: onSuccess with its value; a failure is logged unless onFailure is
 * overridden.
 */
public abstract class AsyncCallback<T> implements FutureCallback<T> {
    @Override
    public void onFailure(Throwable t) {
        Log.w("AsyncCallback", "onFailure", t);
    }
}
