package app.core;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Scrolling of the panels' item lists: to a position, into view, or to the middle of the list.
 * A list without a layout manager or a position outside the list is left as it is.
 */
public final class UiStateUtils {
    private UiStateUtils() {
    }

    /** Whether any part of the item at position is on screen. */
    public static boolean isPositionVisible(RecyclerView recyclerView, int position) {
        if (recyclerView == null || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return false;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        return position >= layoutManager.findFirstVisibleItemPosition()
                && position <= layoutManager.findLastVisibleItemPosition()
                && position != RecyclerView.NO_POSITION;
    }

    /** Whether the whole item at position is on screen. */
    public static boolean isItemVisible(RecyclerView recyclerView, int position) {
        if (recyclerView == null || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return false;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        return position >= layoutManager.findFirstCompletelyVisibleItemPosition()
                && position <= layoutManager.findLastCompletelyVisibleItemPosition()
                && position != RecyclerView.NO_POSITION;
    }

    /** Jumps to position. */
    public static void scrollTo(RecyclerView recyclerView, int position) {
        if (canScroll(recyclerView, position)) {
            recyclerView.scrollToPosition(position);
        }
    }

    /** Jumps to position unless the item is already on screen. */
    public static void scrollToPosition(RecyclerView recyclerView, int position) {
        if (canScroll(recyclerView, position) && !isItemVisible(recyclerView, position)) {
            recyclerView.scrollToPosition(position);
        }
    }

    /** Scrolls smoothly to position. */
    public static void smoothScrollTo(RecyclerView recyclerView, int position) {
        if (canScroll(recyclerView, position)) {
            recyclerView.smoothScrollToPosition(position);
        }
    }

    public static void smoothScrollToPosition(RecyclerView recyclerView, int position) {
        smoothScrollTo(recyclerView, position);
    }

    /** Brings the whole item into view, smoothly or at once; an item on screen stays put. */
    public static void ensureVisible(RecyclerView recyclerView, int position, boolean smooth) {
        if (!canScroll(recyclerView, position) || isItemVisible(recyclerView, position)) {
            return;
        }
        if (smooth) {
            recyclerView.smoothScrollToPosition(position);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }

    public static void scrollIntoView(RecyclerView recyclerView, int position) {
        ensureVisible(recyclerView, position, false);
    }

    /** Puts the item at position in the middle of the list. */
    public static void scrollToCenter(RecyclerView recyclerView, int position) {
        scrollToCenter(recyclerView, position, false);
    }

    public static void centerItem(RecyclerView recyclerView, int position) {
        scrollToCenter(recyclerView, position, false);
    }

    /** Puts the item at position in the middle of the list, smoothly or at once. */
    public static void scrollToCenter(RecyclerView recyclerView, int position, boolean smooth) {
        if (!canScroll(recyclerView, position)) {
            return;
        }
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            recyclerView.scrollToPosition(position);
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (smooth) {
            LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                    return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
                }
            };
            scroller.setTargetPosition(position);
            layoutManager.startSmoothScroll(scroller);
            return;
        }
        boolean horizontal = layoutManager.getOrientation() == RecyclerView.HORIZONTAL;
        int size = horizontal ? recyclerView.getWidth() : recyclerView.getHeight();
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        int itemSize = holder == null ? 0 : horizontal ? holder.itemView.getWidth() : holder.itemView.getHeight();
        layoutManager.scrollToPositionWithOffset(position, (size - itemSize) / 2);
    }

    private static boolean canScroll(RecyclerView recyclerView, int position) {
        return recyclerView != null
                && recyclerView.getLayoutManager() != null
                && recyclerView.getAdapter() != null
                && position >= 0
                && position < recyclerView.getAdapter().getItemCount();
    }
}
