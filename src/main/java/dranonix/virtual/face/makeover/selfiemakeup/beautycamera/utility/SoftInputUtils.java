package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility;

import android.app.Activity;

import app.pellalia.LookNameEditor;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import w.dialogs.AlertDialog;

/** Input dialogs with the soft keyboard's input line. */
public final class SoftInputUtils {
    private SoftInputUtils() {
    }

    /** Asks for a look's name, the current one filled in; OK hands the entered name to the callback. */
    public static void showInputDialog(Activity activity, String currentName, LookNameEditor.InputNameCallback callback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .withDefaultStyle()
                .setTitle(R.string.look_name_title)
                .setInput(currentName)
                .setPositiveButton(R.string.dialog_Ok, (AlertDialog.InputListener) (dialog, which, value) -> callback.onNameInput(value))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
