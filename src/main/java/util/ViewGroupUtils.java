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

    /** Hides every view (GONE). */
    public ViewGroupUtils hideAll() {
        return setVisibility(android.view.View.GONE);
    }

    // --- part: cameraE ---

    /** The view of this id inside root; null when root is null or holds none. */
    public static <T extends View> T find(View root, Integer id) {
        return root == null || id == null ? null : root.<T>findViewById(id);
    }
}
