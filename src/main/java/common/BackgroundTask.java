package common;

import androidx.annotation.NonNull;

import com.pf.common.utility.Log;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import io.reactivex.schedulers.Schedulers;

/**
 * Work that runs on a background thread (doInBackground) and whose result, or failure, is told to
 * a callback on the main thread. The panels name the ways to start it and their callbacks in their
 * own words; they all come here.
 */
public abstract class BackgroundTask<Params, Progress, Result> {
    private static final String TAG = "BackgroundTask";

    /** The work; runs on a background thread. */
    public abstract Result doInBackground(Params... params) throws Throwable;

    /** Told on the main thread what the task gave. */
    public interface Callback<Result> {
        void onDone(BackgroundTask<?, ?, Result> task, Result result) throws Throwable;

        void onError(BackgroundTask<?, ?, Result> task, Throwable error) throws Throwable;
    }

    /** Runs the task with the parameters and tells the callback its result or its failure. */
    @SafeVarargs
    public final BackgroundTask<Params, Progress, Result> executeWithCallback(@NonNull final Callback<Result> callback, final Params... params) {
        Schedulers.io().scheduleDirect(() -> {
            Result result = null;
            Throwable error = null;
            try {
                result = doInBackground(params);
            } catch (Throwable t) {
                error = t;
            }
            final Result value = result;
            final Throwable failure = error;
            Globals.post(() -> tell(callback, value, failure));
        });
        return this;
    }

    private void tell(Callback<Result> callback, Result result, Throwable error) {
        try {
            if (error != null) {
                callback.onError(this, error);
            } else {
                callback.onDone(this, result);
            }
        } catch (Throwable t) {
            Log.e(TAG, t);
        }
    }
}
