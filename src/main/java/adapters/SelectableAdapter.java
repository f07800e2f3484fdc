package adapters;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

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

    /** Same as setData: the items replace the list, and none is selected. */
    public void setItems(List<? extends ITEM> items) {
        setData(items);
    }

    /** The selected (checked) row; RecyclerView.NO_POSITION when none is. */
    public int getSelectedPosition() {
        return getCheckedPosition();
    }

    /** The selected item; null when none is. */
    public ITEM getSelectedItem() {
        final int position = getSelectedPosition();
        return position == RecyclerView.NO_POSITION ? null : getItem(position);
    }
}
