package dialog;

import android.app.Activity;

import app.acne.AcneGeaTipDialog;

/** The acne grade tip at a point of the window (the diary's name for AcneGeaTipDialog). */
public class AcneGradeTipDialog extends AcneGeaTipDialog {
    public AcneGradeTipDialog(Activity activity, int anchorX, int anchorY) {
        super(activity, anchorX, anchorY);
    }
}
