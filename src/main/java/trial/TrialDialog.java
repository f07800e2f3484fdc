package trial;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/**
 * Offers a free trial of the premium features: the user starts it or declines, and the listener
 * is told which (starting the trial is the listener's to do).
 */
public class TrialDialog extends Dialog {
    public interface Listener {
        void onNoThanks();

        void onStartTrial();
    }

    @Nullable
    private Listener listener;

    public TrialDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_trial);
        findViewById(R.id.trial_dialog_start).setOnClickListener(view -> {
            if (listener != null) {
                listener.onStartTrial();
            }
            dismiss();
        });
        findViewById(R.id.trial_dialog_no_thanks).setOnClickListener(view -> {
            if (listener != null) {
                listener.onNoThanks();
            }
            dismiss();
        });
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }
}
