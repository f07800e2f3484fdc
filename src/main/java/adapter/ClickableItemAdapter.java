package adapter;

import android.view.View;

import app.editing.BaseLiveAdapter;

/** The row holder and row-click listener of the panels' clickable item lists. */
public final class ClickableItemAdapter {
    private ClickableItemAdapter() {
    }

    /** A tapped row. */
    public static class ItemViewHolder extends BaseLiveAdapter.ItemViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    /** Told when the user taps a row; returns whether the tap was handled. */
    public interface OnItemClickListener {
        boolean onItemClick(ItemViewHolder holder);
    }
}
