/*
 * Each setter only stores its value in a field. onCreate reads those fields once, when the dialog
 * is first created (as on its first show), so values set after that never reach the views. Both
 * buttons call their optional listener and then dismiss the dialog.
 */
package subscription;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/**
 * Offers the subscription: a message, a subscribe button and a close button, each handing the tap
 * to its listener (the purchase itself is the listener's to start).
 */
public class SubscribeDialog extends Dialog {
    @Nullable
    private String message;
    @Nullable
    private String subscribeText;
    @Nullable
    private View.OnClickListener subscribeListener;
    @Nullable
    private View.OnClickListener closeListener;

    public SubscribeDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_subscribe);
        TextView messageView = findViewById(R.id.subscribe_dialog_message);
        // A null or empty message keeps the text that the layout itself gives the view.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
        TextView subscribeView = findViewById(R.id.subscribe_dialog_subscribe);
        if (!TextUtils.isEmpty(subscribeText)) {
            subscribeView.setText(subscribeText);
        }
        // The listener runs first and dismiss follows, so a tap closes the dialog even when no
        // listener is set.
        subscribeView.setOnClickListener(view -> {
            if (subscribeListener != null) {
                subscribeListener.onClick(view);
            }
            dismiss();
        });
        findViewById(R.id.subscribe_dialog_close).setOnClickListener(view -> {
            if (closeListener != null) {
                closeListener.onClick(view);
            }
            dismiss();
        });
    }

    /**
     * This is read only in onCreate, so a message set after the dialog was created does not change
     * the shown text.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public void setSubscribeText(String text) {
        subscribeText = text;
    }

    public void setSubscribeListener(@Nullable View.OnClickListener listener) {
        subscribeListener = listener;
    }

    public void setCloseListener(@Nullable View.OnClickListener listener) {
        closeListener = listener;
    }
}
