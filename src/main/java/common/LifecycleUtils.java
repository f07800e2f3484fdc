package common;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.common.util.concurrent.FutureCallback;

import java.lang.ref.WeakReference;

/** Ties work that finishes later to the screen that asked for it. */
public final class LifecycleUtils {
    private LifecycleUtils() {
    }

    /** True when the activity exists and is neither finishing nor destroyed. */
    public static boolean isAlive(Activity activity) {
        return utils.ActivityUtils.isAlive(activity);
    }

    /** The fragment's binding: alive while the fragment is added to a live activity. */
    public static Binding bind(@NonNull Fragment fragment) {
        return new Binding(fragment);
    }

    /**
     * The callback, told of the outcome only while the binding is alive; a callback's after-hooks
     * (concurrent.AsyncCallback) run either way, so that what they close is closed.
     */
    public static <V> FutureCallback<V> wrap(@NonNull final Binding binding, @NonNull final FutureCallback<V> callback) {
        return new FutureCallback<V>() {
            @Override
            public void onSuccess(V result) {
                try {
                    if (binding.isAlive()) {
                        callback.onSuccess(result);
                    }
                } finally {
                    runHooks(callback);
                }
            }

            @Override
            public void onFailure(@NonNull Throwable t) {
                try {
                    if (binding.isAlive()) {
                        callback.onFailure(t);
                    }
                } finally {
                    runHooks(callback);
                }
            }
        };
    }

    private static void runHooks(FutureCallback<?> callback) {
        if (callback instanceof concurrent.AsyncCallback) {
            ((concurrent.AsyncCallback<?>) callback).runHooks();
        }
    }

    /** A fragment whose later work is wanted only while it is on a live screen. */
    public static final class Binding {
        private final WeakReference<Fragment> fragment;

        Binding(Fragment fragment) {
            this.fragment = new WeakReference<>(fragment);
        }

        public boolean isAlive() {
            Fragment f = fragment.get();
            return f != null && f.isAdded() && LifecycleUtils.isAlive(f.getActivity());
        }
    }
}
