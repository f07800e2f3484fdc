package widget.dialogs;

import android.app.Activity;

/**
 * The app's message dialog with its buttons: w.dialogs.AlertDialog (its builder's steps and
 * listeners), under the name that these callers import.
 */
public final class AlertDialog extends w.dialogs.AlertDialog {

    private AlertDialog(Activity activity) {
        super(activity, 0);
    }

    public static final class Builder extends w.dialogs.AlertDialog.Builder {

        public Builder(Activity activity) {
            super(activity);
        }
    }
}
