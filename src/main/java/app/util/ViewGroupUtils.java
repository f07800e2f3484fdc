package app.util;

import android.app.Activity;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

/**
 * Looks up views of an activity's window.
 */
public final class ViewGroupUtils {
    private ViewGroupUtils() {
    }

    /** The view with the id in the activity's window; null without an activity or such a view. */
    @Nullable
    public static View findView(@Nullable Activity activity, @IdRes int id) {
        return activity != null ? activity.findViewById(id) : null;
    }
}
