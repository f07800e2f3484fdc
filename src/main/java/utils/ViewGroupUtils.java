package utils;

import android.view.View;

import androidx.annotation.NonNull;

/** Looks up views of a view tree. */
public final class ViewGroupUtils {
    private final View[] views;

    private ViewGroupUtils(View[] views) {
        this.views = views;
    }

    /** The views, to change at once. */
    public static ViewGroupUtils of(View... views) {
        return new ViewGroupUtils(views);
    }

    /** Hides every view (GONE). */
    public ViewGroupUtils hideAll() {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
        return this;
    }

    /** The view with the id in root's tree; the layout must hold it. */
    @NonNull
    public static View find(@NonNull View root, int id) {
        final View view = root.findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + root.getResources().getResourceName(id));
        }
        return view;
    }
}
