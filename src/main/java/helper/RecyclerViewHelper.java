package helper;

import androidx.recyclerview.widget.RecyclerView;

import app.core.UiStateUtils;

/** Scrolling of item lists (app.core.UiStateUtils). */
public final class RecyclerViewHelper {
    private RecyclerViewHelper() {
    }

    /** Jumps to position. */
    public static void scrollTo(RecyclerView recyclerView, int position) {
        UiStateUtils.scrollTo(recyclerView, position);
    }
}
