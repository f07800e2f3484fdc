/*
 * Applies a choice from the preview-size dialog. It marks the originating view as changed, enables
 * the apply button, stores the chosen size in TestConfigHelper (0x0 for "Disabled"), shows a hint
 * and closes the dialog.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.content.DialogInterface;
import android.view.View;

import com.torletro.youcammakeup.kernelctrl.TestConfigHelper;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

import app.helpers.ToastLogger;

public class PreviewSizeDialogListener implements DialogInterface.OnClickListener {
    public final PreviewSizeClickListener listener;
    public final View view;

    public PreviewSizeDialogListener(PreviewSizeClickListener listener, View view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.activity.markChanged(view);
        listener.activity.applyButton.setEnabled(true);

        // Index 0 is the "Disabled" entry.
        if (which == 0) {
            TestConfigHelper.getInstance().setCameraPreviewSize(0, 0);
        } else if (which > 0) {
            // Labels are built with Locale.US as "%dx%d", so "1280x720" splits into "1280" and
            // "720", giving width 1280 and height 720.
            String[] wh = listener.sizeLabels.get(which).split("x");
            TestConfigHelper.getInstance().setCameraPreviewSize(Integer.parseInt(wh[0]), Integer.parseInt(wh[1]));
        }
        // A negative which writes no size and keeps the previous selection. Otherwise the new
        // index is remembered.
        listener.selectedIndex = (which < 0 ? listener.selectedIndex : which);
        ToastLogger.show(R.string.test_setting_camera_preview_size_hint);
        dialog.dismiss();
    }

}
