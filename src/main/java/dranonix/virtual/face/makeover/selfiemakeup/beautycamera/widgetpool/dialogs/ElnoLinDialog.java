/*
 * Inflates the call layout and fills it from a Builder, the only way to create the dialog from
 * outside the package, since the constructor is package-private. Builder.show() builds and shows
 * in one step and returns the dialog. The caller keeps that dialog so that onLoginSuccess can
 * later replay a tap on the call button.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.dialogs;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/**
 * The call dialog of a brand or a beauty advisor: who is called, what a minute costs, and the
 * call and close buttons.
 */
public class ElnoLinDialog extends AppCompatDialog {

    public enum CallFromWhere {
        BRAND,
        BA
    }

    /**
     * Kept as a field so that onLoginSuccess can click it after construction.
     */
    private final Button callButton;

    ElnoLinDialog(Builder builder) {
        super(builder.activity);
        setContentView(R.layout.dialog_elnolin_call);
        setCancelable(builder.cancelable);
        TextView title = findViewById(R.id.elnolin_title);
        TextView fee = findViewById(R.id.elnolin_fee);
        callButton = findViewById(R.id.elnolin_call);
        Button close = findViewById(R.id.elnolin_close);
        // BA selects the beauty-advisor title; any other value, BRAND included, selects the brand
        // title. Each is formatted with the builder's name.
        title.setText(builder.activity.getString(builder.callFromWhere == CallFromWhere.BA
                ? R.string.elnolin_call_ba : R.string.elnolin_call_brand, builder.name));
        // A free call shows the free text and ignores feePerMin. Otherwise the fee string is
        // formatted with feePerMin, which stays 0 if setFeePerMin was never called.
        fee.setText(builder.isFreeCall ? builder.activity.getString(R.string.elnolin_free_call)
                : builder.activity.getString(R.string.elnolin_fee_per_min, builder.feePerMin));
        callButton.setOnClickListener(builder.callListener);
        close.setOnClickListener(builder.closeListener);
    }

    /** The user signed in while the dialog was open: the call that was asked for goes on. */
    public void onLoginSuccess() {
        // performClick runs whatever listener the builder gave the call button, just as a tap
        // would.
        callButton.performClick();
    }

    public static class Builder {
        final Activity activity;
        final boolean isFreeCall;
        final String name;
        final CallFromWhere callFromWhere;
        /**
         * Optional settings; the final fields above are fixed by the Builder's constructor
         * arguments.
         */
        int feePerMin;
        /**
         * Back presses close the dialog unless setCancelable(false) is called.
         */
        boolean cancelable = true;
        View.OnClickListener callListener;
        View.OnClickListener closeListener;

        public Builder(Activity activity, boolean isFreeCall, String name, CallFromWhere callFromWhere) {
            this.activity = activity;
            this.isFreeCall = isFreeCall;
            this.name = name;
            this.callFromWhere = callFromWhere;
        }

        public Builder setFeePerMin(int feePerMin) {
            this.feePerMin = feePerMin;
            return this;
        }

        public Builder setOnCallClickListener(View.OnClickListener listener) {
            this.callListener = listener;
            return this;
        }

        public Builder setOnCloseClickListener(View.OnClickListener listener) {
            this.closeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public ElnoLinDialog show() {
            ElnoLinDialog dialog = new ElnoLinDialog(this);
            dialog.show();
            return dialog;
        }
    }
}
