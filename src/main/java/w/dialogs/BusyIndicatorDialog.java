package w.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.StringRes;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/** A small modal dialog with a spinner and a line of text, shown while the app works. */
public class BusyIndicatorDialog extends Dialog {

    /** The texts that the app shows while busy. */
    public enum Text {
        PROCESSING(R.string.busy_processing),
        ACCESSORY(R.string.busy_accessory),
        LOOKS(R.string.busy_looks),
        /** A designer (KAI) eyebrow being drawn. */
        KAI_EYEBROW(R.string.busy_kai_eyebrow),
        /** No text of its own: the indicator's text stays as it is. */
        NO_CHANGE(0);

        @StringRes
        public final int stringResId;

        Text(@StringRes int stringResId) {
            this.stringResId = stringResId;
        }
    }

    @StringRes
    private final int textResId;

    public BusyIndicatorDialog(Activity activity, @StringRes int textResId) {
        super(activity);
        this.textResId = textResId;
        setCancelable(false);
        setOwnerActivity(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_busy_indicator);
        ((TextView) findViewById(R.id.busyIndicatorText)).setText(textResId);
    }

    /** Builds a busy dialog over an activity, with the "processing" text unless told another. */
    public static class Builder {
        private final Activity activity;
        @StringRes
        private int textResId = Text.PROCESSING.stringResId;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setText(@StringRes int textResId) {
            this.textResId = textResId;
            return this;
        }

        public BusyIndicatorDialog build() {
            return new BusyIndicatorDialog(activity, textResId);
        }
    }
}
