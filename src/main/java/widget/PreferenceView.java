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
}
