package widget.dialogs;

import android.app.Activity;

/**
 * The app's message dialog with its buttons: w.dialogs.AlertDialog, whose builder this one is,
 * under the name that these callers import.
 */
public final class AlertDialog {

    private AlertDialog() {
    }

    public static final class Builder extends w.dialogs.AlertDialog.Builder {

        public Builder(Activity activity) {
            super(activity);
        }
    }
}
