package w;

import android.content.Context;
import android.view.View;
import android.view.ViewParent;

/**
 * A settings row built by its Builder: a title, a value under it, an optional click handler and
 * the layout of the row (the short one unless another is set). The rows that every builder makes
 * are of this class, so they serve the screens that name any of the three PreferenceView classes.
 */
public class PreferenceView extends widgets.PreferenceView {

    public PreferenceView(Context context) {
        super(context);
    }

    public PreferenceView(Context context, int layoutId) {
        super(context, layoutId);
    }

    /** The row that holds the view, null when it is in none. */
    public static PreferenceView fromView(View view) {
        ViewParent parent = view != null ? view.getParent() : null;
        while (parent != null && !(parent instanceof PreferenceView)) {
            parent = parent.getParent();
        }
        return (PreferenceView) parent;
    }

    /** The same as fromView, under the name that some screens call. */
    public static PreferenceView findParent(View view) {
        return fromView(view);
    }

    /** widget.PreferenceView.Builder under the name that these screens use. */
    public static class Builder extends widget.PreferenceView.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
