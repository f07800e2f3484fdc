package ui.dialogs;

import android.content.Context;

/**
 * The app's alert dialog under the name some screens use: w.dialogs.AlertDialog, whose Builder and
 * BaseBuilder it shares.
 */
public class AlertDialog extends w.dialogs.AlertDialog {
    protected AlertDialog(Context context, int theme) {
        super(context, theme);
    }
}
