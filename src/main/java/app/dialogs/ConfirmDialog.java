/*
 * A two-button dialog with one message: OK calls the listener's onConfirm, Cancel (or backing out)
 * calls onCancel.
 */
package app.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

public class ConfirmDialog extends AlertDialog {

    public interface Listener {
        void onConfirm();

        void onCancel();
    }

    /**
     * Starts null, so taps and cancels do nothing until setListener is called; each handler reads
     * this field when it fires, so a listener set after construction still takes effect.
     */
    private Listener listener;

    public ConfirmDialog(Activity activity, String content) {
        super(activity);
        setMessage(content);
        setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.dialog_Ok), (dialog, which) -> {
            if (listener != null) {
                listener.onConfirm();
            }
        });
        setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.dialog_Cancel), (dialog, which) -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
        // Backing out reports onCancel, the same as the Cancel button, so a listener can't tell
        // the two apart.
        setOnCancelListener(dialog -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
    }

    /**
     * May be called before or after the dialog is shown; passing null silences both buttons and
     * backing out.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
