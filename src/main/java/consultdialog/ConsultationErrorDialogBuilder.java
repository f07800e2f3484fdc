package consultdialog;

import android.app.Activity;
import android.content.DialogInterface;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import w.dialogs.AlertDialog;

/**
 * Builds the dialog shown when the consultation could not be set up: the error message, and a
 * retry and an exit button. It cannot be cancelled; one of the two must be chosen.
 */
public class ConsultationErrorDialogBuilder {
    private final Activity activity;
    private final String message;
    private DialogInterface.OnClickListener onExit;
    private DialogInterface.OnClickListener onRetry;

    public ConsultationErrorDialogBuilder(Activity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    public ConsultationErrorDialogBuilder setOnExit(DialogInterface.OnClickListener onExit) {
        this.onExit = onExit;
        return this;
    }

    public ConsultationErrorDialogBuilder setOnRetry(DialogInterface.OnClickListener onRetry) {
        this.onRetry = onRetry;
        return this;
    }

    public AlertDialog build() {
        return new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.consultation_error_retry, onRetry)
                .setNegativeButton(R.string.consultation_error_exit, onExit)
                .create();
    }
}
