package widget.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * The app's message dialog with its buttons.
 */
public final class AlertDialog {

    private AlertDialog() {
    }

    public static final class Builder {
        private final android.app.AlertDialog.Builder builder;

        public Builder(Activity activity) {
            builder = new android.app.AlertDialog.Builder(activity);
        }

        /** The app's default look: a dialog that a tap outside does not close. */
        public Builder useDefaultStyle() {
            builder.setCancelable(false);
            return this;
        }

        public Builder setMessage(int messageResId) {
            builder.setMessage(messageResId);
            return this;
        }

        public Builder setPositiveButton(int textResId, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textResId, listener);
            return this;
        }

        public Builder setNegativeButton(int textResId, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(textResId, listener);
            return this;
        }

        // --- part camera ---

        public Builder hideTitle() {
            builder.setTitle(null);
            return this;
        }

        public Builder setTitle(int titleResId) {
            builder.setTitle(titleResId);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        // --- part screens ---

        public Builder withoutTitle() {
            return hideTitle();
        }

        public Builder setMessage(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            builder.setOnDismissListener(listener);
            return this;
        }

        public android.app.AlertDialog show() {
            return builder.show();
        }
    }
}
