package rxutil;

import android.app.Activity;
import android.view.View;

import io.reactivex.functions.Consumer;

/** Reactive work bound to screens and views: it reaches them only while they are alive. */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    /** Whether the screen (or view) that work is bound to is still there. */
    public interface ActivityContext extends lifecycle.ActivityUtils.ActivityContext {
    }

    public static ActivityContext fromActivity(Activity activity) {
        return () -> lifecycle.ActivityUtils.isAlive(activity);
    }

    /** A view counts while it is attached to a window. */
    public static ActivityContext fromView(View view) {
        return () -> view != null && view.isAttachedToWindow();
    }

    public static ActivityContext fromView(androidx.fragment.app.Fragment fragment) {
        return () -> lifecycle.ActivityUtils.isFragmentValid(fragment);
    }

    public static ActivityContext combine(ActivityContext... contexts) {
        return () -> {
            for (ActivityContext context : contexts) {
                if (!context.isValid()) {
                    return false;
                }
            }
            return true;
        };
    }

    /** The consumer, given values only while the context is valid. */
    public static <T> Consumer<T> wrap(ActivityContext context, Consumer<T> consumer) {
        return value -> {
            if (context.isValid()) {
                consumer.accept(value);
            }
        };
    }
}
