package recycler;

import androidx.recyclerview.widget.RecyclerView;

import app.core.UiStateUtils;

/** Scrolling of item lists (app.core.UiStateUtils). */
public final class RecyclerViewUtils {
    private RecyclerViewUtils() {
    }

    /** Jumps to position unless the item is already on screen. */
    public static void scrollToPosition(RecyclerView recyclerView, int position) {
        UiStateUtils.scrollToPosition(recyclerView, position);
    }

    public static void smoothScrollToPosition(RecyclerView recyclerView, int position) {
        UiStateUtils.smoothScrollTo(recyclerView, position);
    }
}
