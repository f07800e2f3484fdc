/*
 * Holds a fixed set of views and shows or hides all of them in one call; each call returns the
 * same object, so calls can be chained.
 */
package commonutils;

import android.view.View;

/**
 * Several views shown and hidden together.
 */
public final class ViewGroupUtils {
    private final View[] views;

    private ViewGroupUtils(View[] views) {
        this.views = views;
    }

    public static ViewGroupUtils of(View... views) {
        return new ViewGroupUtils(views);
    }

    public ViewGroupUtils show() {
        return setVisibility(View.VISIBLE);
    }

    public ViewGroupUtils hide() {
        return setVisibility(View.GONE);
    }

    /**
     * Null entries are skipped, so a missing view does not stop the others from changing.
     */
    private ViewGroupUtils setVisibility(int visibility) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
        return this;
    }
}
