package w;

import android.content.Context;
import android.view.View;
import android.view.ViewParent;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/**
 * A settings row built by its Builder: a title, a value under it, an optional click handler and
 * the layout of the row (the short one unless another is set).
 */
public class PreferenceView extends widget.PreferenceView {

    public PreferenceView(Context context) {
        super(context);
    }

    protected PreferenceView(Context context, int layoutId) {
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

    public static class Builder {
        private final Context context;
        private int titleResId;
        private CharSequence value;
        private int layoutId = R.layout.bc_preference_view;
        private View.OnClickListener onClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int titleResId) {
            this.titleResId = titleResId;
            return this;
        }

        public Builder setValue(CharSequence value) {
            this.value = value;
            return this;
        }

        public Builder setLayout(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setOnClickListener(View.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
            return this;
        }

        public PreferenceView build() {
            PreferenceView view = new PreferenceView(context, layoutId);
            if (titleResId != 0) {
                view.setTitle(context.getString(titleResId));
            }
            if (value != null) {
                view.setValue(value);
            }
            if (onClickListener != null) {
                view.setOnClickListener(onClickListener);
            }
            return view;
        }
    }
}
