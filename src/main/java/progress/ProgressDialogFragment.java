/*
 * A progress panel shown inside the dialog container: a message, a bar from 0 to 100 and a cancel
 * button that is shown while cancelling is enabled and calls the cancel listener.
 */
package progress;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.dialog.DialogManager;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

public class ProgressDialogFragment extends Fragment {
    /**
     * Never null: setMessage turns null into "", so the TextView never gets null.
     */
    private String message = "";
    private int progress;
    private boolean cancelEnabled;
    private DialogManager.CancelListener cancelListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_progress_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The listener is read at click time, not when the view is made, so a listener set later
        // still gets the click. With none set, the click does nothing.
        view.findViewById(R.id.progressCancelButton).setOnClickListener(v -> {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        });
        // Shows values that were set before the view existed, since updateViews skipped them then.
        updateViews();
    }

    public void setMessage(String message) {
        this.message = message == null ? "" : message;
        updateViews();
    }

    public String getMessage() {
        return message;
    }

    public void setProgress(int progress) {
        // Clamps into 0..100. For 150, min(100, 150) gives 100 and max(0, 100) keeps 100. For -5,
        // max(0, -5) gives 0.
        this.progress = Math.max(0, Math.min(100, progress));
        updateViews();
    }

    public int getProgress() {
        return progress;
    }

    public void setCancelEnabled(Boolean enabled) {
        // Null counts as false.
        cancelEnabled = Boolean.TRUE.equals(enabled);
        updateViews();
    }

    public void setCancelListener(DialogManager.CancelListener listener) {
        cancelListener = listener;
    }

    private void updateViews() {
        View view = getView();
        // Before onCreateView, or after the view is destroyed, the setters only store values.
        // onViewCreated shows them later.
        if (view == null) {
            return;
        }
        ((TextView) view.findViewById(R.id.progressMessage)).setText(message);
        ((ProgressBar) view.findViewById(R.id.progressBar)).setProgress(progress);
        // GONE rather than INVISIBLE, so the hidden button takes no space.
        view.findViewById(R.id.progressCancelButton).setVisibility(cancelEnabled ? View.VISIBLE : View.GONE);
    }
}
