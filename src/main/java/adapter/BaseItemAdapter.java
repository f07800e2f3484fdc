package adapter;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.util.List;

import app.editing.BaseLiveAdapter;

/**
 * A list adapter over items of one kind, made by the given factories (one per view type); the
 * checked row is the selected one.
 */
public abstract class BaseItemAdapter<ITEM extends BaseItemAdapter.Item, VH extends BaseLiveAdapter.ItemViewHolder>
        extends BaseLiveAdapter<ITEM, VH> {

    /** An item of the list. */
    public interface Item {
    }

    protected final Activity activity;

    public BaseItemAdapter(Activity activity, List<? extends ItemFactory<VH>> itemFactories) {
        super(activity, itemFactories);
        this.activity = activity;
    }

    public void setItems(List<? extends ITEM> items) {
        setData(items);
    }

    public boolean isSelected(int position) {
        return position == getSelectedPosition();
    }

    @Override
    public void onViewRecycled(@NonNull VH holder) {
        super.onViewRecycled(holder);
        onItemRecycled(holder);
        unbindItemData(holder);
    }

    /** A row's holder goes back to the pool. */
    public void onItemRecycled(VH holder) {
    }

    /** A row's holder goes back to the pool: drops what its last bind left on it (the live hair rows' textures). */
    public void unbindItemData(VH holder) {
    }
}
