package helpers;

import android.view.View;
import android.widget.TextView;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/** Wires a settings row: its title, its click and the label that shows its current value. */
public final class ButtonHelper {

    private ButtonHelper() {
    }

    /**
     * Sets the row's title and click listener and returns its value label (null when the row has
     * none).
     */
    public static TextView bind(View row, int titleResId, View.OnClickListener listener) {
        ((TextView) row.findViewById(R.id.settingRowTitle)).setText(titleResId);
        row.setOnClickListener(listener);
        return row.findViewById(R.id.settingRowValue);
    }
}
