package share;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.Collections;

/**
 * The apps that take the shared file, as a list to pick from; the arguments give the dialog's
 * title (BUNDLE_KEY_TITLE), the file's MIME type (BUNDLE_KEY_SHARE_TYPE) and its uri
 * (BUNDLE_KEY_URI). Picking an app hands it the file; the dismiss listener hears when the dialog goes.
 */
public class ShareDialogFragment extends DialogFragment {

    @Nullable
    private DialogInterface.OnDismissListener onDismissListener;

    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        onDismissListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        String mimeType = args.getString("BUNDLE_KEY_SHARE_TYPE", "*/*");
        Uri uri = args.getParcelable("BUNDLE_KEY_URI");
        ShareAdapter adapter = new ShareAdapter(requireActivity(), mimeType);
        return new AlertDialog.Builder(requireActivity())
                .setTitle(args.getString("BUNDLE_KEY_TITLE"))
                .setAdapter(adapter, (dialog, which) -> {
                    if (uri != null) {
                        adapter.share(which, Collections.singletonList(uri));
                    }
                })
                .create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }
}
