package ui.dialogs;

import android.app.Activity;

import androidx.annotation.StringRes;

/** The busy dialog and its texts (w.dialogs.BusyIndicatorDialog). */
public class BusyIndicatorDialog extends w.dialogs.BusyIndicatorDialog {
    public BusyIndicatorDialog(Activity activity, @StringRes int textResId) {
        super(activity, textResId);
    }
}
