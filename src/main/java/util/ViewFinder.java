package util;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

/** Finds the views of a panel's layout. */
public final class ViewFinder {
    private ViewFinder() {
    }

    /** The view with the id under root; a layout without it throws IllegalStateException. */
    @NonNull
    public static <T extends View> T of(View root, @IdRes int id) {
        T view = root == null ? null : root.findViewById(id);
        if (view == null) {
            throw new IllegalStateException("No view with id " + id);
        }
        return view;
    }
}
