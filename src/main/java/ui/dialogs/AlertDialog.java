package ui.dialogs;

import android.content.Context;

/**
 * The app's alert dialog: the appcompat dialog, with the app's default look.
 */
public final class AlertDialog {
    private AlertDialog() {
    }

    public static class Builder extends androidx.appcompat.app.AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }

        /**
         * The default look: a plain message dialog that the back key closes.
         */
        public Builder defaultStyle() {
            setCancelable(true);
            return this;
        }
    }
}
