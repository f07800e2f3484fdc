package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/**
 * Tells the user where an exported photo went (saved in the library, or ready to share) and offers
 * to share it.
 */
public class SaveResultDialog extends Dialog {

    private final Activity activity;
    private final boolean saved;
    private TextView message;
    private View shareButton;
    private Uri uri;

    public SaveResultDialog(Activity activity, boolean saved) {
        super(activity);
        this.activity = activity;
        this.saved = saved;
        setOwnerActivity(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_save_result);
        message = findViewById(R.id.saveResultMessage);
        shareButton = findViewById(R.id.saveResultShareButton);
        shareButton.setOnClickListener(v -> share());
    }

    /** The photo was saved at the path; the dialog says so. */
    public void showSaveResult(String path, Uri uri) {
        this.uri = uri;
        message.setText(activity.getString(saved ? R.string.save_result_saved : R.string.save_result_ready, path));
        shareButton.setEnabled(uri != null);
    }

    /** The photo at the path is to be shared: the dialog says so and opens the share targets. */
    public void showShareResult(String path, Uri uri) {
        showSaveResult(path, uri);
        share();
    }

    private void share() {
        if (uri == null) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, uri);
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.save_result_share)));
        dismiss();
    }
}
