package viewgroup;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

/** Several views of a layout, looked up by id, shown and hidden together. */
public final class ViewGroupUtils {
    private final View[] views;

    private ViewGroupUtils(View[] views) {
        this.views = views;
    }

    /** The views with the ids in root's tree; the layout must hold them. */
    public static ViewGroupUtils of(@NonNull View root, @IdRes int... ids) {
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = utils.ViewGroupUtils.find(root, ids[i]);
        }
        return new ViewGroupUtils(views);
    }

    public void setVisibility(int visibility) {
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }
}
