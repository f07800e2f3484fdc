package common;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/** Several views of a layout, looked up by id, shown and hidden together. */
public final class ViewGroupUtils {
    private final View[] views;

    private ViewGroupUtils(View[] views) {
        this.views = views;
    }

    /** The views with the ids in root's tree. */
    public static ViewGroupUtils of(@NonNull View root, @IdRes int... ids) {
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = find(root, ids[i]);
        }
        return new ViewGroupUtils(views);
    }

    /** The views with the ids in fragment's view. */
    public static ViewGroupUtils create(@NonNull Fragment fragment, @IdRes int... ids) {
        return of(fragment.requireView(), ids);
    }

    /** The view with the id in root's tree; the layout must hold it. */
    @NonNull
    public static View find(@NonNull View root, @IdRes int id) {
        View view = root.findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + root.getResources().getResourceName(id));
        }
        return view;
    }

    public ViewGroupUtils setVisibility(int visibility) {
        for (View view : views) {
            view.setVisibility(visibility);
        }
        return this;
    }

    public ViewGroupUtils show() {
        return setVisibility(View.VISIBLE);
    }

    public ViewGroupUtils hide() {
        return setVisibility(View.GONE);
    }
}
