/*
 * Dialogs that action URLs lead to: the upgrade prompt, whose OK button runs the given listener.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

public final class ActionUrlHelper {
    private ActionUrlHelper() {
    }

    public static AlertDialog showUpgradeDialog(Activity activity, DialogInterface.OnClickListener onUpgrade) {
        return new AlertDialog.Builder(activity)
                .setMessage(R.string.Need_Upgrade_To_Try_This_Look)
                .setPositiveButton(R.string.dialog_Ok, onUpgrade)
                .setNegativeButton(R.string.dialog_Cancel, null)
                .show();
    }
}
