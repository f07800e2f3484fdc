package loading;

import android.app.Activity;

import w.dialogs.BusyIndicatorDialog;

/** The busy dialog that the editor shows while layers load; close takes it away. */
public class LoadingDialog extends BusyIndicatorDialog {

    public LoadingDialog(Activity activity) {
        super(activity, Text.PROCESSING.stringResId);
    }

    public void close() {
        if (isShowing()) {
            dismiss();
        }
    }
}
