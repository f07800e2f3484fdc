package concurrent;

import com.google.common.util.concurrent.FutureCallback;

/**
 * The outcome of a future: onSuccess with its value or onFailure with its error (logged unless
 * overridden), then the after-hooks (onComplete, onDone, onFinish, onFinished, onFinally, onTaskCompleted), which
 * run once either way. The project's Futures2 helpers run the hooks; see {@link #withHooks}.
 */
public abstract class AsyncCallback<T> extends zq.AsyncCallback<T> {
    @Override
    public void onSuccess(T result) {
        onSuccess();
    }

    /** Runs on success when the value itself is not wanted. */
    public void onSuccess() {
    }

    /** Runs when the future was cancelled, before onFailure hears of the cancellation. */
    public void onCancel() {
    }

    /** Runs after onSuccess or onFailure. */
    public void onComplete() {
    }

    /** Runs after onSuccess or onFailure. */
    public void onDone() {
    }

    /** Runs after onSuccess or onFailure. */
    public void onFinish() {
    }

    /** Runs after onSuccess or onFailure. */
    public void onFinished() {
    }

    /** Runs after onSuccess or onFailure. */
    public void onFinally() {
    }

    /** Runs after onSuccess or onFailure. */
    public void onTaskCompleted() {
    }

    /** This callback as it goes to Guava: its after-hooks run once onSuccess or onFailure returned. */
    public final FutureCallback<T> asCallback() {
        return withHooks(this);
    }

    /** Runs the after-hooks now: for wrappers that hand a callback on. */
    public final void runHooks() {
        onComplete();
        onDone();
        onFinish();
        onFinished();
        onFinally();
        onTaskCompleted();
    }

    /**
     * The callback as it goes to Guava: an AsyncCallback gets its after-hooks run once its
     * onSuccess or onFailure has returned (also when that throws); any other callback is given back.
     */
    public static <V> FutureCallback<V> withHooks(final FutureCallback<V> callback) {
        if (!(callback instanceof AsyncCallback)) {
            return callback;
        }
        final AsyncCallback<V> asyncCallback = (AsyncCallback<V>) callback;
        return new FutureCallback<V>() {
            @Override
            public void onSuccess(V result) {
                try {
                    asyncCallback.onSuccess(result);
                } finally {
                    asyncCallback.runHooks();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                try {
                    if (t instanceof java.util.concurrent.CancellationException) {
                        asyncCallback.onCancel();
                    }
                    asyncCallback.onFailure(t);
                } finally {
                    asyncCallback.runHooks();
                }
            }
        };
    }
}
