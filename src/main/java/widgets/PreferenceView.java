package widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewParent;
import android.widget.CompoundButton;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

/**
 * A settings row built in a chain: a title, a value under it, a click handler, or a switch with
 * its checked state and listener; the short row layout unless another is set.
 */
public class PreferenceView extends widget.PreferenceView {

    public PreferenceView(Context context) {
        super(context);
    }

    protected PreferenceView(Context context, @LayoutRes int layoutId) {
        super(context, layoutId);
    }

    /** The row that holds view, null when it is in none. */
    @Nullable
    public static PreferenceView from(@Nullable View view) {
        ViewParent parent = view != null ? view.getParent() : null;
        while (parent != null && !(parent instanceof PreferenceView)) {
            parent = parent.getParent();
        }
        return (PreferenceView) parent;
    }

    /** The row that holds the switch, null when it is in none. */
    @Nullable
    public static PreferenceView fromCompoundButton(@Nullable CompoundButton button) {
        return from(button);
    }

    /** widget.PreferenceView.Builder under the name that these screens use. */
    public static class Builder extends widget.PreferenceView.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
