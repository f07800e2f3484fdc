package editing;

import android.app.Activity;

import java.util.List;

import app.editing.BaseLiveAdapter;

/**
 * A list adapter whose rows are made by the view types' factories (app.editing.BaseLiveAdapter does
 * the work).
 */
public abstract class SimpleListAdapter<ITEM extends SimpleListAdapter.Item, VH extends BaseLiveAdapter.ItemViewHolder>
        extends BaseLiveAdapter<ITEM, VH> {

    /** An item of a simple list. */
    public interface Item extends BaseLiveAdapter.Item {
    }

    public SimpleListAdapter(Activity activity, List<? extends ItemFactory<VH>> itemFactories) {
        super(activity, itemFactories);
    }

    /** Shows these items in place of the ones before. */
    public void updateItems(List<? extends ITEM> items) {
        setItems(items);
    }
}
