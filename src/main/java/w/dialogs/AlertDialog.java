/*
 * Builder setters only record values in fields; nothing touches a dialog until create() builds a
 * fresh androidx dialog from them in one pass, and show() calls create() and then adjusts the
 * buttons. A button listener is wrapped when the button is set, so InputListener and
 * OnCheckedClickListener read the input line or checkbox at click time, not at build time. Content
 * views do not stack: create() sets exactly one of the choice list, the custom layout, the input
 * line (with the checkbox under it, if any) or the checkbox alone, in that order of precedence.
 */
package w.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.KeyListener;
import android.view.LayoutInflater;
import android.widget.EditText;

/**
 * The app's message dialog. The builder takes a title (or none), a message, up to three buttons,
 * single-choice items, a layout of its own and an input line whose text an InputListener or
 * InputClickListener receives when its button is pressed. Several callers name the same step
 * differently (noTitle, withoutTitle, hideTitle; defaultStyle, useDefaultStyle, ...); each name
 * does the same thing.
 */
public class AlertDialog extends androidx.appcompat.app.AlertDialog {

    protected AlertDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Hears the input line's text when its button is pressed. It is a button's click listener
     * too: the builder hands it the text; pressed outside a builder, it hears an empty text.
     */
    public interface InputListener extends DialogInterface.OnClickListener {
        void onSubmit(DialogInterface dialog, int which, String value);

        @Override
        default void onClick(DialogInterface dialog, int which) {
            onSubmit(dialog, which, "");
        }
    }

    /** The same, for callers that keep state in a listener object of their own. */
    public abstract static class InputClickListener implements InputListener {
        public abstract void onInput(DialogInterface dialog, int which, String inputValue);

        @Override
        public final void onSubmit(DialogInterface dialog, int which, String value) {
            onInput(dialog, which, value);
        }
    }

    /** The same as InputClickListener, under the name that the test settings use. */
    public abstract static class InputCallback extends InputClickListener {
    }

    /**
     * A button's listener that also hears whether the dialog's checkbox (withCheckbox) is checked;
     * pressed outside a builder, it hears an unchecked box.
     */
    public abstract static class OnCheckedClickListener implements DialogInterface.OnClickListener {
        /**
         * Receives the checkbox state that withChecked reads when the button is pressed inside a
         * built dialog.
         */
        public abstract void onClick(DialogInterface dialog, int which, boolean isChecked);

        @Override
        public void onClick(DialogInterface dialog, int which) {
            onClick(dialog, which, false);
        }
    }

    /** The builder's steps; Builder is the one to create. */
    public abstract static class BaseBuilder {
        /**
         * Context for resource texts, the input line, the checkbox and the dialog itself; every
         * setter returns the same builder so calls chain.
         */
        final Context context;
        /**
         * 0 unless setTheme is called; the value goes straight to the dialog constructor.
         */
        private int theme;
        private CharSequence title;
        private boolean hideTitle;
        private CharSequence message;
        private boolean cancelable = true;
        private int contentLayout;
        private EditText input;
        private CharSequence[] items;
        /**
         * -1 means no item starts checked; create() only marks an item when this is 0 or more.
         */
        private int checkedItem = -1;
        private DialogInterface.OnClickListener itemsListener;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;
        private CharSequence neutralText;
        private DialogInterface.OnClickListener neutralListener;
        private boolean warning;
        private boolean autoShowKeyboard;
        private android.widget.CheckBox checkbox;
        private DialogInterface.OnDismissListener dismissListener;
        private DialogInterface.OnCancelListener cancelListener;

        BaseBuilder(Context context) {
            this.context = context;
        }

        /**
         * The cast holds only because Builder is the one concrete subclass; any other subclass of
         * BaseBuilder would make every setter throw ClassCastException.
         */
        private Builder self() {
            return (Builder) this;
        }

        private CharSequence text(int resId) {
            return context.getText(resId);
        }

        public Builder setTheme(int theme) {
            this.theme = theme;
            return self();
        }

        // Style: the dialog's default look; kept as one step under each name the callers use.
        public Builder defaultStyle() {
            return self();
        }

        public Builder setDefaultStyle() {
            return self();
        }

        public Builder withDefaultStyle() {
            return self();
        }

        public Builder useDefaultStyle() {
            return self();
        }

        /** Same as withDefaultStyle(). */
        public Builder withDefaults() {
            return withDefaultStyle();
        }

        public Builder applyDefaultStyle() {
            return self();
        }

        /**
         * Keyed by DialogInterface button id; a second call for the same button replaces the
         * first.
         */
        private final android.util.SparseIntArray buttonPaddings = new android.util.SparseIntArray();

        /**
         * The padding of a button (which: a DialogInterface button, such as BUTTON_POSITIVE) once the
         * dialog shows: the value in pixels on the side given (1: left and right, else all sides).
         */
        public Builder setButtonPadding(int which, int side, int pixels) {
            // Encodes the side in the sign: left-and-right keeps pixels as is, all-sides stores
            // -pixels-1, so 0 pixels becomes -1 and stays distinguishable from a left-and-right 0.
            // For example pixels 8 with side 0 stores -9, which show() decodes back to 8.
            buttonPaddings.put(which, side == 1 ? pixels : -pixels - 1);
            return self();
        }

        /** The dialog shows a close button, which cancels it. */
        public Builder closeButtonVisible(boolean visible) {
            // Passing false leaves cancelable as it was rather than clearing it.
            if (visible) {
                cancelable = true;
            }
            return self();
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return self();
        }

        public Builder setTitle(int titleId) {
            return setTitle(text(titleId));
        }

        public Builder setTitleText(CharSequence title) {
            return setTitle(title);
        }

        public Builder hideTitle() {
            // Once set, create() skips the title whatever setTitle received before or after.
            hideTitle = true;
            return self();
        }

        public Builder noTitle() {
            return hideTitle();
        }

        public Builder title(int titleId) {
            return setTitle(titleId);
        }

        public Builder withoutTitle() {
            return hideTitle();
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return self();
        }

        public Builder setMessage(int messageId) {
            return setMessage(text(messageId));
        }

        public Builder setMessageText(CharSequence message) {
            return setMessage(message);
        }

        public Builder messageText(CharSequence message) {
            return setMessage(message);
        }

        public Builder message(int messageId) {
            return setMessage(messageId);
        }

        public Builder message(CharSequence message) {
            return setMessage(message);
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return self();
        }

        public Builder cancelable(boolean cancelable) {
            return setCancelable(cancelable);
        }

        public Builder setContentLayout(int layoutId) {
            contentLayout = layoutId;
            return self();
        }

        /** The same as setContentLayout. */
        public Builder layout(int layoutId) {
            return setContentLayout(layoutId);
        }

        /**
         * The array is used as given; the listener gets the built dialog and the tapped position,
         * and tapping does not dismiss the dialog by itself.
         */
        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
            this.items = items;
            this.checkedItem = checkedItem;
            this.itemsListener = listener;
            return self();
        }

        public Builder setSingleChoiceItems(java.util.List<? extends CharSequence> items, int checkedItem, DialogInterface.OnClickListener listener) {
            // Copies the list into an array, so later changes to the list do not reach the dialog.
            return setSingleChoiceItems(items.toArray(new CharSequence[0]), checkedItem, listener);
        }

        public Builder singleChoiceItems(java.util.List<? extends CharSequence> items, int checkedItem, DialogInterface.OnClickListener listener) {
            return setSingleChoiceItems(items, checkedItem, listener);
        }

        /** The same list of items, the checked one marked. */
        public Builder checkableItems(java.util.List<? extends CharSequence> items, int checkedItem, DialogInterface.OnClickListener listener) {
            return setSingleChoiceItems(items, checkedItem, listener);
        }

        public Builder titleText(CharSequence title) {
            return setTitle(title);
        }

        public Builder setNoTitle() {
            return hideTitle();
        }

        public Builder simpleStyle() {
            return defaultStyle();
        }

        /** The look of a warning: the dialog shows the alert icon. */
        public Builder warning() {
            warning = true;
            return self();
        }

        /** A checkbox under the message, whose state an OnCheckedClickListener hears. */
        public Builder withCheckbox() {
            // Creates the checkbox once; repeated calls keep the same box and its text.
            if (checkbox == null) {
                checkbox = new android.widget.CheckBox(context);
            }
            return self();
        }

        public Builder setCheckboxText(int textId) {
            withCheckbox();
            checkbox.setText(textId);
            return self();
        }

        // The input line.
        public Builder enableInput() {
            // The input line is created lazily and single-line only on first creation; every input
            // setter goes through inputView(), so for example setInput("abc") alone makes the
            // dialog show an input line.
            if (input == null) {
                input = new EditText(context);
                input.setSingleLine(true);
            }
            return self();
        }

        private EditText inputView() {
            enableInput();
            return input;
        }

        /** The input line keeps to one line. */
        public Builder singleLine() {
            inputView().setSingleLine(true);
            return self();
        }

        public Builder inputText(CharSequence text) {
            return setInput(text);
        }

        /** The input line takes at most that many characters. */
        public Builder maxLength(int length) {
            // setFilters replaces the whole filter array, so maxLength and setInputFilters
            // overwrite each other and the last call wins.
            return setInputFilters(new InputFilter.LengthFilter(length));
        }

        /** The keyboard shows as the dialog opens, for the input line. */
        public Builder autoShowKeyboard(boolean show) {
            autoShowKeyboard = show;
            return self();
        }

        public Builder withInput() {
            return enableInput();
        }

        public Builder withEditText() {
            return enableInput();
        }

        public Builder setInputType(int inputType) {
            // 0 falls back to plain text input instead of an input type with no class.
            inputView().setInputType(inputType == 0 ? InputType.TYPE_CLASS_TEXT : inputType);
            return self();
        }

        public Builder setInput(CharSequence text) {
            inputView().setText(text);
            return self();
        }

        public Builder setInput(Object value) {
            // Converts through String.valueOf, so setInput(42) shows "42" and a null Object shows
            // "null".
            return setInput(String.valueOf(value));
        }

        public Builder setInputKeyListener(KeyListener keyListener) {
            inputView().setKeyListener(keyListener);
            return self();
        }

        public Builder setInputFilters(InputFilter... filters) {
            inputView().setFilters(filters);
            return self();
        }

        private DialogInterface.OnClickListener submit(final InputListener listener) {
            // A null listener stays null, so the button only closes the dialog; otherwise the text
            // is read when the button is pressed, so whatever the user typed is what the listener
            // hears.
            return listener == null ? null : new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onSubmit(dialog, which, inputText());
                }
            };
        }


        String inputText() {
            // Empty when no input line was ever requested, which is also what InputListener hears
            // outside a builder.
            return input == null ? "" : input.getText().toString();
        }

        // Buttons.
        /** An InputListener (or InputClickListener) given here hears the input line's text. */
        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            // An InputListener is checked first, so a listener that is both kinds hears only the
            // input text; a plain listener is kept unchanged.
            positiveListener = listener instanceof InputListener ? submit((InputListener) listener)
                    : listener instanceof OnCheckedClickListener ? withChecked((OnCheckedClickListener) listener) : listener;
            return self();
        }

        private DialogInterface.OnClickListener withChecked(final OnCheckedClickListener listener) {
            // Reads the checkbox at click time; without withCheckbox the listener hears false.
            return (dialog, which) -> listener.onClick(dialog, which, checkbox != null && checkbox.isChecked());
        }

        public Builder positiveButtonText(CharSequence text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(text, listener);
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(text(textId), listener);
        }

        public Builder positiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(textId, listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            // Same wrapping as the positive button, so input and checkbox listeners work on any of
            // the three buttons.
            negativeListener = listener instanceof InputListener ? submit((InputListener) listener)
                    : listener instanceof OnCheckedClickListener ? withChecked((OnCheckedClickListener) listener) : listener;
            return self();
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(text(textId), listener);
        }

        public Builder negativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(textId, listener);
        }

        public Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            // Unlike the other two buttons, the neutral one is only settable by resource id.
            neutralText = text(textId);
            neutralListener = listener instanceof InputListener ? submit((InputListener) listener)
                    : listener instanceof OnCheckedClickListener ? withChecked((OnCheckedClickListener) listener) : listener;
            return self();
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            dismissListener = listener;
            return self();
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            cancelListener = listener;
            return self();
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(context, theme);
            // A title is applied only when one was set and hideTitle was not called; otherwise the
            // dialog gets no title.
            if (!hideTitle && title != null) {
                dialog.setTitle(title);
            }
            if (message != null) {
                dialog.setMessage(message);
            }
            if (items != null) {
                // A choice list takes precedence, so a content layout, input line or checkbox set
                // on the same builder is not shown.
                android.widget.ListView list = new android.widget.ListView(context);
                list.setChoiceMode(android.widget.AbsListView.CHOICE_MODE_SINGLE);
                list.setAdapter(new android.widget.ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, items));
                // An out-of-range index above the list size is passed through as given; -1 leaves
                // nothing checked.
                if (checkedItem >= 0) {
                    list.setItemChecked(checkedItem, true);
                }
                if (itemsListener != null) {
                    list.setOnItemClickListener((parent, view, position, id) -> itemsListener.onClick(dialog, position));
                }
                dialog.setView(list);
            } else if (contentLayout != 0) {
                dialog.setView(LayoutInflater.from(context).inflate(contentLayout, null));
            } else if (input != null) {
                // The checkbox joins the input line in a vertical box, input first, so both are
                // visible together.
                if (checkbox != null) {
                    android.widget.LinearLayout box = new android.widget.LinearLayout(context);
                    box.setOrientation(android.widget.LinearLayout.VERTICAL);
                    box.addView(input);
                    box.addView(checkbox);
                    dialog.setView(box);
                } else {
                    dialog.setView(input);
                }
                // The soft input mode is set before the dialog shows, so the keyboard opens with
                // it.
                if (autoShowKeyboard && dialog.getWindow() != null) {
                    dialog.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            } else if (checkbox != null) {
                // The checkbox alone is the content only when no list, layout or input line was
                // requested.
                dialog.setView(checkbox);
            }
            if (warning) {
                dialog.setIcon(android.R.drawable.ic_dialog_alert);
            }
            // A button appears only when its text is set; a listener without text is dropped.
            if (positiveText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            if (neutralText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, neutralText, neutralListener);
            }
            // Defaults to true, so back and outside touches cancel unless setCancelable(false) is
            // called.
            dialog.setCancelable(cancelable);
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }
            if (cancelListener != null) {
                dialog.setOnCancelListener(cancelListener);
            }
            return dialog;
        }

        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            // Padding is applied after show() because the dialog's buttons do not exist before it
            // is shown; entries for buttons that were never given text find null and are skipped.
            for (int i = 0; i < buttonPaddings.size(); i++) {
                android.widget.Button button = dialog.getButton(buttonPaddings.keyAt(i));
                int value = buttonPaddings.valueAt(i);
                if (button != null) {
                    // Non-negative values change only left and right and keep the current top and
                    // bottom padding.
                    if (value >= 0) {
                        button.setPadding(value, button.getPaddingTop(), value, button.getPaddingBottom());
                    } else {
                        // Undoes the -pixels-1 encoding from setButtonPadding: -9 gives 8 on every
                        // side.
                        int all = -value - 1;
                        button.setPadding(all, all, all, all);
                    }
                }
            }
            return dialog;
        }

        /**
         * Identical to show(), including the button padding step.
         */
        public AlertDialog display() {
            return show();
        }
    }

    public static class Builder extends BaseBuilder {
        public Builder(Context context) {
            super(context);
        }
    }
}
