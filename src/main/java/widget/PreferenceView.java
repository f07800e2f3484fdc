package widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/**
 * One row of a settings list: a title, an optional summary or value, and either a switch or a
 * radio mark.
 */
public class PreferenceView extends LinearLayout {

    private final TextView titleView;
    private final TextView summaryView;
    private final Switch switchView;
    private final View radioView;

    public PreferenceView(Context context) {
        this(context, R.layout.bc_preference_view);
    }

    /** A row laid out by the given layout, which holds the same four ids. */
    protected PreferenceView(Context context, int layoutId) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        LayoutInflater.from(context).inflate(layoutId, this, true);
        titleView = findViewById(R.id.bc_preference_title);
        summaryView = findViewById(R.id.bc_preference_summary);
        switchView = findViewById(R.id.bc_preference_switch);
        radioView = findViewById(R.id.bc_preference_radio);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /** Shows the text under the title. */
    public void setValue(CharSequence value) {
        summaryView.setText(value);
        summaryView.setVisibility(VISIBLE);
    }

    /** Shows a switch, which tells the listener when it is turned. */
    public void setCheckedListener(CompoundButton.OnCheckedChangeListener listener) {
        switchView.setVisibility(VISIBLE);
        switchView.setOnCheckedChangeListener(listener);
    }

    /** Turns the switch; the listener hears of it as of a turn by the user. */
    public void setChecked(boolean checked) {
        switchView.setChecked(checked);
    }

    public boolean isChecked() {
        return switchView.isChecked();
    }

    /** Shows the radio mark, which follows the row's selected state. */
    public void setRadioStyle(boolean radio) {
        radioView.setVisibility(radio ? VISIBLE : GONE);
    }

    /** The text under the title. */
    public CharSequence getValue() {
        return summaryView.getText();
    }

    public void setValueMaxLines(int maxLines) {
        summaryView.setMaxLines(maxLines);
    }

    /** Marks the row as changed (its title in the alert colour), or clears the mark. */
    public void setAlert(boolean alert) {
        titleView.setTextColor(getResources().getColor(alert ? R.color.bc_preference_alert : R.color.bc_preference_title, null));
    }

    /** The row that holds the switch, null when it is in none. */
    public static PreferenceView fromButton(CompoundButton button) {
        android.view.ViewParent parent = button != null ? button.getParent() : null;
        while (parent != null && !(parent instanceof PreferenceView)) {
            parent = parent.getParent();
        }
        return (PreferenceView) parent;
    }

    /** The row that holds the view, null when it is in none. */
    public static PreferenceView from(View view) {
        android.view.ViewParent parent = view != null ? view.getParent() : null;
        while (parent != null && !(parent instanceof PreferenceView)) {
            parent = parent.getParent();
        }
        return (PreferenceView) parent;
    }

    /** The same as fromButton, under the name that some screens call. */
    public static PreferenceView findPreferenceView(CompoundButton button) {
        return fromButton(button);
    }

    /**
     * Builds a row in a chain: a title, a value under it, a click handler, or a switch with its
     * checked state and listener; the short row layout unless another is set. The settings screens
     * name the same steps in several ways, so each step answers to each of its names. The row it
     * builds is a w.PreferenceView, which is also a widgets.PreferenceView and a PreferenceView.
     */
    public static class Builder {
        private final Context context;
        private int layoutId = R.layout.bc_preference_view;
        private CharSequence title;
        private int titleResId;
        private CharSequence value;
        private boolean wrapValue;
        private boolean emphasized;
        private boolean clickable;
        private View.OnClickListener onClickListener;
        private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
        private Boolean checked;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder titleRes(int titleResId) {
            this.titleResId = titleResId;
            return this;
        }

        public Builder title(int titleResId) {
            return titleRes(titleResId);
        }

        public Builder setTitle(int titleResId) {
            return titleRes(titleResId);
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder value(CharSequence value) {
            this.value = value;
            return this;
        }

        /** The value under the title, from a string resource. */
        public Builder subtitle(int valueResId) {
            return value(context.getString(valueResId));
        }

        public Builder setValue(CharSequence value) {
            return value(value);
        }

        /** Lets the value run over several lines; otherwise it is cut to one. */
        public Builder wrapValue(boolean wrap) {
            this.wrapValue = wrap;
            return this;
        }

        /** Shows the value in bold. */
        public Builder emphasized(boolean emphasized) {
            this.emphasized = emphasized;
            return this;
        }

        public Builder layout(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setLayout(int layoutId) {
            return layout(layoutId);
        }

        public Builder onClick(View.OnClickListener listener) {
            this.onClickListener = listener;
            return this;
        }

        public Builder clickListener(View.OnClickListener listener) {
            return onClick(listener);
        }

        public Builder setClickListener(View.OnClickListener listener) {
            return onClick(listener);
        }

        public Builder setOnClickListener(View.OnClickListener listener) {
            return onClick(listener);
        }

        /** Makes the row take clicks (and show it) even before a click listener is set. */
        public Builder setClickable(boolean clickable) {
            this.clickable = clickable;
            return this;
        }

        /** Gives the row a switch, which tells listener when the user turns it. */
        public Builder onCheckedChange(CompoundButton.OnCheckedChangeListener listener) {
            this.onCheckedChangeListener = listener;
            return this;
        }

        public Builder checkedListener(CompoundButton.OnCheckedChangeListener listener) {
            return onCheckedChange(listener);
        }

        public Builder checkedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
            return onCheckedChange(listener);
        }

        public Builder setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
            return onCheckedChange(listener);
        }

        public Builder checked(boolean checked) {
            this.checked = checked;
            return this;
        }

        public Builder setChecked(boolean checked) {
            return checked(checked);
        }

        /** The row; its switch is set before its listener, so building tells the listener nothing. */
        public w.PreferenceView build() {
            w.PreferenceView view = new w.PreferenceView(context, layoutId);
            PreferenceView row = view;
            if (titleResId != 0) {
                view.setTitle(context.getString(titleResId));
            } else if (title != null) {
                view.setTitle(title);
            }
            if (value != null) {
                view.setValue(value);
                if (!wrapValue) {
                    row.summaryView.setSingleLine(true);
                    row.summaryView.setEllipsize(android.text.TextUtils.TruncateAt.END);
                }
                if (emphasized) {
                    row.summaryView.setTypeface(android.graphics.Typeface.DEFAULT_BOLD);
                }
            }
            if (checked != null) {
                view.setChecked(checked);
            }
            if (onCheckedChangeListener != null) {
                view.setCheckedListener(onCheckedChangeListener);
            }
            if (clickable) {
                view.setClickable(true);
            }
            if (onClickListener != null) {
                view.setOnClickListener(onClickListener);
            }
            return view;
        }
    }
}
