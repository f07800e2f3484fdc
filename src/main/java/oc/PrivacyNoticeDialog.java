/*
 * Builds and shows a cancelable alert whose three outcomes go to two callbacks fixed at
 * construction: accepting goes to onConfirm, while declining and cancelling both go to onCancel.
 * Each call to show builds a new dialog from the same callbacks.
 */
package oc;

import android.app.Activity;
import android.content.DialogInterface;

import com.torletro.beautycircle.BcLib;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import w.dialogs.AlertDialog;

/**
 * Asks the user to accept the privacy notice before signing in. Accepting records that the notice
 * was seen and runs onConfirm; declining (or cancelling) runs onCancel.
 */
public class PrivacyNoticeDialog {

    /**
     * Both callbacks are run without a null check, so both must be non-null.
     */
    private final Activity activity;
    private final Runnable onConfirm;
    private final Runnable onCancel;

    public PrivacyNoticeDialog(Activity activity, Runnable onConfirm, Runnable onCancel) {
        this.activity = activity;
        this.onConfirm = onConfirm;
        this.onCancel = onCancel;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.privacy_notice_title)
                .setMessage(R.string.privacy_notice_message)
                .setCancelable(true)
                .setPositiveButton(R.string.privacy_notice_accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only accepting writes the flag, and it is written before onConfirm runs,
                        // so code started from onConfirm already sees the notice as shown.
                        BcLib.getInstance().setPrivacyNoticeShown(true);
                        onConfirm.run();
                    }
                })
                .setNegativeButton(R.string.privacy_notice_decline, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onCancel.run();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling the dialog ends here too, so the caller gets the same call as
                        // for declining.
                        onCancel.run();
                    }
                })
                .show();
    }
}
