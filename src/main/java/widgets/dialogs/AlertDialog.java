package widgets.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import java.util.List;

/**
 * The app's alert dialogs, built in a chain: a title and message, up to three buttons, a list to
 * pick one item from, or a line of text to enter (handed to an InputListener on the positive
 * button).
 */
public final class AlertDialog {
    private AlertDialog() {
    }

    /** Told the entered text when the positive button of an input dialog is pressed. */
    public abstract static class InputListener implements DialogInterface.OnClickListener {
        @Nullable
        private EditText input;

        public abstract void onInput(DialogInterface dialog, int which, String input);

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            onInput(dialog, which, input == null ? "" : input.getText().toString());
        }
    }

    public static final class Builder {
        private final Context context;
        private final android.app.AlertDialog.Builder builder;
        @Nullable
        private EditText input;
        private boolean showKeyboard;
        @Nullable
        private InputListener inputListener;

        public Builder(Context context) {
            this.context = context;
            this.builder = new android.app.AlertDialog.Builder(context);
        }

        public Builder title(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        public Builder titleRes(@StringRes int titleResId) {
            builder.setTitle(titleResId);
            return this;
        }

        public Builder message(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        public Builder messageRes(@StringRes int messageResId) {
            builder.setMessage(messageResId);
            return this;
        }

        /** Marks the dialog as a warning (the alert icon). */
        public Builder warningStyle() {
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            return this;
        }

        /** Shows the layout in the dialog's body. */
        public Builder layout(@LayoutRes int layoutId) {
            builder.setView(LayoutInflater.from(context).inflate(layoutId, null));
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        /** Adds a line of text to enter. */
        public Builder inputDialog() {
            if (input == null) {
                input = new EditText(context);
                input.setSingleLine(true);
                builder.setView(input);
            }
            return this;
        }

        public Builder defaultInput(CharSequence text) {
            inputDialog();
            input.setText(text);
            input.setSelection(input.getText().length());
            return this;
        }

        public Builder maxInputLength(int maxLength) {
            inputDialog();
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            return this;
        }

        /** Opens the keyboard on the text line when the dialog shows. */
        public Builder showKeyboard() {
            showKeyboard = true;
            return this;
        }

        public Builder positiveButton(@StringRes int textResId, @Nullable DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textResId, listener);
            return this;
        }

        /** The positive button of an input dialog: listener gets the entered text. */
        public Builder positiveButton(@StringRes int textResId, @Nullable InputListener listener) {
            inputListener = listener;
            builder.setPositiveButton(textResId, listener);
            return this;
        }

        public Builder positiveButtonText(CharSequence text, @Nullable DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public Builder negativeButton(@StringRes int textResId, @Nullable DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(textResId, listener);
            return this;
        }

        public Builder neutralButton(@StringRes int textResId, @Nullable DialogInterface.OnClickListener listener) {
            builder.setNeutralButton(textResId, listener);
            return this;
        }

        /** A list to pick one item from, with checkedItem checked (-1 for none). */
        public Builder singleChoice(List<String> items, int checkedItem, DialogInterface.OnClickListener listener) {
            builder.setSingleChoiceItems(items.toArray(new CharSequence[0]), checkedItem, listener);
            return this;
        }

        public Builder singleChoiceItems(List<String> items, int checkedItem, DialogInterface.OnClickListener listener) {
            return singleChoice(items, checkedItem, listener);
        }

        public Builder setSingleChoiceItems(List<String> items, int checkedItem, DialogInterface.OnClickListener listener) {
            return singleChoice(items, checkedItem, listener);
        }

        public android.app.AlertDialog create() {
            if (inputListener != null) {
                inputListener.input = input;
            }
            android.app.AlertDialog dialog = builder.create();
            if (showKeyboard && input != null && dialog.getWindow() != null) {
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                input.requestFocus();
            }
            return dialog;
        }

        /** Shows the dialog unless its activity is finishing; gives it back either way. */
        public android.app.AlertDialog show() {
            android.app.AlertDialog dialog = create();
            if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
                dialog.show();
            }
            return dialog;
        }
    }
}
