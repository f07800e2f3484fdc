package app.core;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import w.dialogs.BusyIndicatorDialog;

/** Builds the busy dialog of a fragment's screen. */
public final class DialogBuilder {

    private final Fragment fragment;
    @StringRes
    private int textResId = BusyIndicatorDialog.Text.PROCESSING.stringResId;

    private DialogBuilder(Fragment fragment) {
        this.fragment = fragment;
    }

    public static DialogBuilder of(Fragment fragment) {
        return new DialogBuilder(fragment);
    }

    /** Same as of. */
    public static DialogBuilder from(Fragment fragment) {
        return of(fragment);
    }

    public DialogBuilder setText(@StringRes int textResId) {
        this.textResId = textResId;
        return this;
    }

    public DialogBuilder text(@StringRes int textResId) {
        return setText(textResId);
    }

    public DialogBuilder message(@StringRes int textResId) {
        return setText(textResId);
    }

    /** The dialog, over the fragment's activity (which it must have by now). */
    public BusyIndicatorDialog build() {
        return new BusyIndicatorDialog.Builder(fragment.requireActivity()).setText(textResId).build();
    }
}
