package helpers;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/**
 * Sets up the rows of the settings page (layout setting_row): a title, and either a value label
 * that a click acts on, or a switch that the whole row turns.
 */
public final class SettingRowHelper {

    private SettingRowHelper() {
    }

    /** Sets the row's title and click listener and returns its value label. */
    public static TextView setupTextRow(View row, int titleResId, View.OnClickListener listener) {
        return ButtonHelper.bind(row, titleResId, listener);
    }

    /** Sets the row's title and click listener and returns the row. */
    public static View setupRow(View row, int titleResId, View.OnClickListener listener) {
        ButtonHelper.bind(row, titleResId, listener);
        return row;
    }

    /**
     * Sets the row's title and shows its switch in the given state; the switch is set before its
     * listener, so setting up tells the listener nothing. A click on the row turns the switch.
     */
    public static View setupSwitchRow(View row, int titleResId, CompoundButton.OnCheckedChangeListener listener, boolean checked) {
        ((TextView) row.findViewById(R.id.settingRowTitle)).setText(titleResId);
        CompoundButton toggle = row.findViewById(R.id.settingRowSwitch);
        toggle.setVisibility(View.VISIBLE);
        toggle.setChecked(checked);
        toggle.setOnCheckedChangeListener(listener);
        row.setOnClickListener(v -> toggle.toggle());
        return row;
    }

    /** The text of the row's value label. */
    public static String getValue(View row) {
        return ((TextView) row.findViewById(R.id.settingRowValue)).getText().toString();
    }

    public static void setValue(View row, String value) {
        ((TextView) row.findViewById(R.id.settingRowValue)).setText(value);
    }

    /** Marks the row as waiting for the user (its title in the alert colour), or clears the mark. */
    public static void setAlert(View row, boolean alert) {
        ((TextView) row.findViewById(R.id.settingRowTitle)).setTextColor(row.getResources().getColor(
                alert ? R.color.bc_preference_alert : R.color.screens_text, null));
    }
}
