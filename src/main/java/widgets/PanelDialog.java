package widgets;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/**
 * A dialog over a camera panel: a title, a message, and a positive button with an optional negative
 * one; either button closes the dialog after its action.
 */
public class PanelDialog extends Dialog {
    private final CharSequence title;
    private final CharSequence message;
    private final CharSequence positiveText;
    @Nullable
    private final CharSequence negativeText;

    public PanelDialog(Activity activity, CharSequence title, CharSequence message, CharSequence positiveText,
                       @Nullable CharSequence negativeText) {
        super(activity);
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_panel);
        ((TextView) findViewById(R.id.panelDialogTitle)).setText(title);
        ((TextView) findViewById(R.id.panelDialogMessage)).setText(message);
        final TextView positive = findViewById(R.id.panelDialogPositive);
        positive.setText(positiveText);
        positive.setOnClickListener(v -> {
            onPositive();
            dismiss();
        });
        final TextView negative = findViewById(R.id.panelDialogNegative);
        if (negativeText == null) {
            negative.setVisibility(View.GONE);
        } else {
            negative.setText(negativeText);
            negative.setOnClickListener(v -> {
                onNegative();
                dismiss();
            });
        }
    }

    /** The positive button's action, before the dialog closes. */
    protected void onPositive() {
    }

    /** The negative button's action, before the dialog closes. */
    protected void onNegative() {
    }
}
