package w.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

/**
 * The app's alert dialog: the appcompat dialog, built from a message or a content layout and its
 * buttons.
 */
public class AlertDialog extends androidx.appcompat.app.AlertDialog {

    protected AlertDialog(Context context) {
        super(context);
    }

    public abstract static class BaseBuilder {
        final Context context;
        CharSequence message;
        int contentLayout;
        CharSequence positiveText;
        DialogInterface.OnClickListener positiveListener;
        boolean cancelable = true;
        DialogInterface.OnDismissListener dismissListener;

        BaseBuilder(Context context) {
            this.context = context;
        }

        public BaseBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public BaseBuilder setMessage(@StringRes int messageId) {
            return setMessage(context.getText(messageId));
        }

        public BaseBuilder setContentLayout(@LayoutRes int layoutId) {
            this.contentLayout = layoutId;
            return this;
        }

        public BaseBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public BaseBuilder setPositiveButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getText(textId), listener);
        }

        public BaseBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public BaseBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(context);
            if (message != null) {
                dialog.setMessage(message);
            }
            if (contentLayout != 0) {
                dialog.setView(LayoutInflater.from(context).inflate(contentLayout, null));
            }
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            }
            dialog.setCancelable(cancelable);
            dialog.setOnDismissListener(dismissListener);
            return dialog;
        }

        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }

    public static class Builder extends BaseBuilder {
        public Builder(Context context) {
            super(context);
        }
    }
}
