package dialog;

import android.app.Activity;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

import w.dialogs.AlertDialog;

/** Tells that the page's content could not be loaded for want of a network; OK closes it. */
public class NetworkDialog {

    private final Activity activity;

    public NetworkDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .hideTitle()
                .setMessage(R.string.check_connection_prompt)
                .setPositiveButton(R.string.btn_yes, (android.content.DialogInterface.OnClickListener) null)
                .show();
    }
}
