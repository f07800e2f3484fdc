package widget;

import androidx.recyclerview.widget.RecyclerView;

import app.core.UiStateUtils;

/** Scrolling of item lists (app.core.UiStateUtils). */
public final class RecyclerViewUtils {
    private RecyclerViewUtils() {
    }

    /** Puts the item at position in the middle of the list. */
    public static void scrollToCenter(RecyclerView recyclerView, int position) {
        UiStateUtils.scrollToCenter(recyclerView, position);
    }
}
