package adapters;

import app.editing.BaseLiveAdapter;

/**
 * The row factories of the app's list adapters, under the name these callers import: a
 * BaseLiveAdapter.ItemFactory.
 */
public final class BaseRecyclerAdapter {
    private BaseRecyclerAdapter() {
    }

    /** Makes the holder of one row type. */
    public interface ItemFactory<VH> extends BaseLiveAdapter.ItemFactory<VH> {
    }
}
