/*
 * A confirmation panel titled with the look's name. Apply stores the look's guid as the shared
 * camera's look, and Cancel runs the optional callback.
 */
package dialogs;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.pf.makeupcam.camera.MakeupCamera;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.makeup.MakeupItemMetadata;
import widgets.PanelDialog;

/** Asks whether to apply the look to the camera: Apply makes it the camera's look, Cancel runs onCancel. */
public class ApplyLookDialog extends PanelDialog {
    private final MakeupItemMetadata metadata;
    @Nullable
    private final Runnable onCancel;

    public ApplyLookDialog(Activity activity, MakeupItemMetadata metadata, @Nullable Runnable onCancel) {
        super(activity, metadata.getTitle(), activity.getString(R.string.apply_look_message),
                activity.getString(R.string.apply_look_button), activity.getString(android.R.string.cancel));
        this.metadata = metadata;
        this.onCancel = onCancel;
    }

    @Override
    protected void onPositive() {
        // Only the lookID field of the shared MakeupCamera instance changes here; nothing else is
        // called.
        MakeupCamera.getInstance().lookID = metadata.getGuid();
    }

    @Override
    protected void onNegative() {
        // onCancel may be null; with none given, nothing runs here on Cancel.
        if (onCancel != null) {
            onCancel.run();
        }
    }
}
