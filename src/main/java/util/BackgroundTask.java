package util;

import androidx.annotation.NonNull;

/** Background work whose outcome a Callback is told on the main thread (common.BackgroundTask). */
public abstract class BackgroundTask<Params, Progress, Result> extends common.BackgroundTask<Params, Progress, Result> {

    /** Told on the main thread what the task gave. */
    public interface Callback<Result> {
        void onComplete(BackgroundTask<?, ?, Result> task, Result result) throws Throwable;

        void onError(BackgroundTask<?, ?, Result> task, Throwable error) throws Throwable;
    }

    /** Runs the task with the parameters and tells the callback its result or its failure. */
    @SafeVarargs
    public final BackgroundTask<Params, Progress, Result> execute(@NonNull final Callback<Result> callback, final Params... params) {
        final BackgroundTask<Params, Progress, Result> self = this;
        executeWithCallback(new common.BackgroundTask.Callback<Result>() {
            @Override
            public void onDone(common.BackgroundTask<?, ?, Result> task, Result result) throws Throwable {
                callback.onComplete(self, result);
            }

            @Override
            public void onError(common.BackgroundTask<?, ?, Result> task, Throwable error) throws Throwable {
                callback.onError(self, error);
            }
        }, params);
        return this;
    }
}
