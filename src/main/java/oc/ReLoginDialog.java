package oc;

import android.app.Activity;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import w.dialogs.AlertDialog;

/** Asks the user, whose sign-in has run out, to sign in again; shown when made. */
public final class ReLoginDialog {
    public ReLoginDialog(Activity activity, Runnable onConfirm, Runnable onCancel) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.relogin_message)
                .setPositiveButton(R.string.dialog_Ok, (dialog, which) -> onConfirm.run())
                .setNegativeButton(R.string.dialog_Cancel, (dialog, which) -> onCancel.run())
                .show();
    }
}
