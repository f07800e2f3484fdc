package util;

import android.view.View;

/**
 * Changes to several views at once.
 */
public final class ViewGroupUtils {
    private final View[] views;

    private ViewGroupUtils(View[] views) {
        this.views = views;
    }

    public static ViewGroupUtils of(View... views) {
        return new ViewGroupUtils(views);
    }

    public ViewGroupUtils setVisibility(int visibility) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
        return this;
    }
}
