package widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewParent;
import android.widget.CompoundButton;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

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

    public static class Builder {
        private final Context context;
        @LayoutRes
        private int layoutId = R.layout.bc_preference_view;
        private CharSequence title;
        @StringRes
        private int titleResId;
        private CharSequence value;
        private View.OnClickListener onClickListener;
        private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
        private Boolean checked;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder titleRes(@StringRes int titleResId) {
            this.titleResId = titleResId;
            return this;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder value(CharSequence value) {
            this.value = value;
            return this;
        }

        public Builder layout(@LayoutRes int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder onClick(View.OnClickListener listener) {
            this.onClickListener = listener;
            return this;
        }

        public Builder clickListener(View.OnClickListener listener) {
            return onClick(listener);
        }

        /** Gives the row a switch, which tells listener when the user turns it. */
        public Builder onCheckedChange(CompoundButton.OnCheckedChangeListener listener) {
            this.onCheckedChangeListener = listener;
            return this;
        }

        public Builder checked(boolean checked) {
            this.checked = checked;
            return this;
        }

        /** The row; its switch is set before its listener, so building tells the listener nothing. */
        public PreferenceView build() {
            PreferenceView view = new PreferenceView(context, layoutId);
            if (titleResId != 0) {
                view.setTitle(context.getString(titleResId));
            } else if (title != null) {
                view.setTitle(title);
            }
            if (value != null) {
                view.setValue(value);
            }
            if (checked != null) {
                view.setChecked(checked);
            }
            if (onCheckedChangeListener != null) {
                view.setCheckedListener(onCheckedChangeListener);
            }
            if (onClickListener != null) {
                view.setOnClickListener(onClickListener);
            }
            return view;
        }
    }
}
