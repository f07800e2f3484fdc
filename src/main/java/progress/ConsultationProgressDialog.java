package progress;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/**
 * The dialog shown while the consultation's templates and resources download; the layout is the
 * caller's, with a message text in it.
 */
public class ConsultationProgressDialog extends Dialog {

    public ConsultationProgressDialog(Activity activity, boolean cancelable, int layoutId) {
        super(activity);
        setContentView(layoutId);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(int messageId) {
        final TextView message = findViewById(R.id.consultation_progress_message);
        if (message != null) {
            message.setText(messageId);
        }
    }
}
