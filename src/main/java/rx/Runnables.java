package rx;

import androidx.annotation.NonNull;

import com.pf.common.utility.Log;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

/** Observers that run a step when a task completes. */
public final class Runnables {
    private static final String TAG = "Runnables";

    private Runnables() {
    }

    /** An observer of a task that runs the action when the task completes; a failure is logged. */
    public static CompletableObserver of(@NonNull io.reactivex.functions.Action action) {
        return new CompletableObserver() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            @Override
            public void onComplete() {
                try {
                    action.run();
                } catch (Exception e) {
                    Log.error(TAG, "[onComplete] failed", e);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                Log.error(TAG, "[onError]", e);
            }
        };
    }
}
