package editing;

import android.content.Context;

import app.editing.BaseLiveAdapter;

import java.util.List;

/**
 * The list adapter under the editor's item lists, under this package's name: BaseLiveAdapter, with
 * its ItemFactory and ItemViewHolder.
 */
public abstract class BaseRecyclerAdapter<ITEM, VH extends BaseLiveAdapter.ItemViewHolder> extends BaseLiveAdapter<ITEM, VH> {
    public BaseRecyclerAdapter(Context context, List<? extends ItemFactory<VH>> itemFactories) {
        super(context, itemFactories);
    }
}
