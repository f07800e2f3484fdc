/*
 * The item adapter of the editing panels: adapter.BaseItemAdapter with the screen it lists for, the
 * activated (checked) row, and each row's key and item equality for the adapters to define.
 */
package app.editing;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.util.List;

public abstract class BaseItemAdapter<ITEM extends BaseItemAdapter.Item, VH extends BaseLiveAdapter.ItemViewHolder>
        extends adapter.BaseItemAdapter<ITEM, VH> {

    /** An item of the list. */
    public interface Item extends adapter.BaseItemAdapter.Item {
    }

    public BaseItemAdapter(Activity activity, List<? extends ItemFactory<VH>> itemFactories) {
        super(activity, itemFactories);
    }

    /** The screen that shows the list. */
    public final Activity getActivity() {
        return activity;
    }

    /** Whether the row at position is the checked one. */
    public final boolean isActivated(int position) {
        return position != androidx.recyclerview.widget.RecyclerView.NO_POSITION && position == getCheckedPosition();
    }

    public final int getActivatedPosition() {
        return getCheckedPosition();
    }

    /** Whether two items show the same thing. */
    public boolean areItemsEqual(Object oldItem, Object newItem) {
        return oldItem.equals(newItem);
    }

    /** What identifies the row at position across updates. */
    @NonNull
    public abstract Object getItemKey(int position);

    /** Whether a row's key (getItemKey) stands for the key value; equal keys by default. */
    public boolean isSameKey(@NonNull Object key, @NonNull Object value) {
        return key.equals(value);
    }
}
