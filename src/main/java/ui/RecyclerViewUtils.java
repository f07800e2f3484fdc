package ui;

import androidx.recyclerview.widget.RecyclerView;

import app.core.UiStateUtils;

/** Scrolling of item lists (app.core.UiStateUtils). */
public final class RecyclerViewUtils {
    private RecyclerViewUtils() {
    }

    /** Whether the whole item at position is on screen. */
    public static boolean isItemVisible(RecyclerView recyclerView, int position) {
        return UiStateUtils.isItemVisible(recyclerView, position);
    }

    /** Jumps to position. */
    public static void scrollTo(RecyclerView recyclerView, int position) {
        UiStateUtils.scrollTo(recyclerView, position);
    }
}
