package utility;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;

/** Views of a layout taken together. */
public final class ViewGroupUtils {
    private ViewGroupUtils() {
    }

    /** The views in the order given. */
    public static Views viewsOf(View... views) {
        return new Views(Arrays.asList(views));
    }

    /** The views with the ids in root's tree, in the order given; null where the layout has no such view. */
    public static Views findViewsById(@NonNull View root, @IdRes int... ids) {
        Views views = new Views(new ArrayList<>());
        for (int id : ids) {
            views.add(root.findViewById(id));
        }
        return views;
    }

    /** A list of views that can be hidden together. */
    public static final class Views extends ArrayList<View> {
        Views(java.util.Collection<View> views) {
            super(views);
        }

        /** Hides every view of the list (GONE). */
        public void hideAll() {
            for (View view : this) {
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }
}
