/*
 * Wraps a DialogBuilder made for the fragment: from creates it, withText passes the string
 * resource on and returns this for chaining, and build gives back the builder's dialog.
 */
package busy;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import app.core.DialogBuilder;
import w.dialogs.BusyIndicatorDialog;

/** Builds the busy dialog of a fragment's screen (app.core.DialogBuilder). */
public final class BusyIndicatorBuilder {
    private final DialogBuilder builder;

    private BusyIndicatorBuilder(Fragment fragment) {
        this.builder = DialogBuilder.of(fragment);
    }

    public static BusyIndicatorBuilder from(Fragment fragment) {
        return new BusyIndicatorBuilder(fragment);
    }

    public BusyIndicatorBuilder withText(@StringRes int textResId) {
        builder.setText(textResId);
        return this;
    }

    public BusyIndicatorDialog build() {
        return builder.build();
    }
}
