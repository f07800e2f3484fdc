package editing;

import android.app.Activity;

import java.util.List;

import app.editing.BaseLiveAdapter;

/** A strip of categories; tapping one checks it. */
public abstract class CategoryBaseAdapter<ITEM extends CategoryBaseAdapter.Item, VH extends BaseLiveAdapter.ItemViewHolder>
        extends BaseLiveAdapter<ITEM, VH> {

    /** One category of the strip. */
    public interface Item {
    }

    public CategoryBaseAdapter(Activity activity, List<? extends BaseLiveAdapter.ItemFactory<VH>> itemFactories) {
        super(activity, itemFactories);
    }

    public void setItemList(List<? extends ITEM> items) {
        setData(items);
    }
}
