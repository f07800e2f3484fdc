package adapters;

import android.app.Activity;

import java.util.List;

import app.editing.BaseLiveAdapter;

/**
 * A list adapter whose rows are made by the view types' factories and of which one row is the
 * selected one (app.editing.BaseLiveAdapter does the work).
 */
public abstract class SelectableAdapter<ITEM extends SelectableAdapter.Item, VH extends BaseLiveAdapter.ItemViewHolder>
        extends BaseLiveAdapter<ITEM, VH> {

    /** An item of a selectable list. */
    public interface Item extends BaseLiveAdapter.Item {
    }

    public SelectableAdapter(Activity activity, List<? extends ItemFactory<VH>> itemFactories) {
        super(activity, itemFactories);
    }
}
