package app.editing;

import android.app.Activity;

import java.util.List;

/** A list of products that the user picks from by name. */
public abstract class SelectAdapter<ITEM extends SelectAdapter.Item, VH extends BaseLiveAdapter.ItemViewHolder>
        extends BaseLiveAdapter<ITEM, VH> {

    /** A product of the list. */
    public interface Item {
        String getSkuName();
    }

    public SelectAdapter(Activity activity, List<? extends BaseLiveAdapter.ItemFactory<VH>> itemFactories) {
        super(activity, itemFactories);
    }
}
