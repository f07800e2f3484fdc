package views;

import android.view.View;

import androidx.annotation.NonNull;

import java.util.Objects;

/** A panel's view, to look its buttons up in; the panel must have its view. */
public final class ViewWrapper {
    private ViewWrapper() {
    }

    @NonNull
    public static View of(View panelView) {
        return Objects.requireNonNull(panelView, "the panel has no view");
    }
}
