package task;

import androidx.annotation.NonNull;

/** Background work whose outcome a Listener is told on the main thread (common.BackgroundTask). */
public abstract class BackgroundTask<Params, Progress, Result> extends common.BackgroundTask<Params, Progress, Result> {

    /** Told on the main thread what the task gave. */
    public interface Listener<Result> {
        void onSuccess(BackgroundTask<?, ?, Result> task, Result result) throws Throwable;

        void onError(BackgroundTask<?, ?, Result> task, Throwable error) throws Throwable;
    }

    /** Runs the task with the parameters and tells the listener its result or its failure. */
    @SafeVarargs
    public final BackgroundTask<Params, Progress, Result> execute(@NonNull final Listener<Result> listener, final Params... params) {
        final BackgroundTask<Params, Progress, Result> self = this;
        executeWithCallback(new common.BackgroundTask.Callback<Result>() {
            @Override
            public void onDone(common.BackgroundTask<?, ?, Result> task, Result result) throws Throwable {
                listener.onSuccess(self, result);
            }

            @Override
            public void onError(common.BackgroundTask<?, ?, Result> task, Throwable error) throws Throwable {
                listener.onError(self, error);
            }
        }, params);
        return this;
    }
}
