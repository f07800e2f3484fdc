package progress;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/**
 * The dialog shown while a photo or video is saved to the device; complete() tells that it is
 * saved and closes it, a cancel stops the saving (through the cancel listener).
 */
public class DownloadProgressDialog extends Dialog {

    private boolean videoMode;

    public DownloadProgressDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.bc_dialog_download_progress);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    /** Whether the saved file is a video, which the message names. */
    public void setVideoMode(boolean videoMode) {
        this.videoMode = videoMode;
        TextView message = findViewById(R.id.bc_download_progress_message);
        message.setText(videoMode ? R.string.bc_download_progress_video : R.string.bc_download_progress_photo);
    }

    public boolean isVideoMode() {
        return videoMode;
    }

    /** Tells that the file is saved and closes the dialog. */
    public void complete() {
        TextView message = findViewById(R.id.bc_download_progress_message);
        message.setText(R.string.bc_download_progress_done);
        dismiss();
    }
}
