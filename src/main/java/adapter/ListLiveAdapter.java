package adapter;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.util.List;

import app.editing.BaseLiveAdapter;

/**
 * A live strip's list adapter (BaseLiveAdapter) that belongs to the screen it lists for: its rows'
 * holders come from the given factories, one per view type.
 */
public abstract class ListLiveAdapter<ITEM, VH extends BaseLiveAdapter.ItemViewHolder> extends BaseLiveAdapter<ITEM, VH> {
    private final Activity activity;

    public ListLiveAdapter(@NonNull Activity activity, @NonNull List<? extends ItemFactory<VH>> itemFactories) {
        super(activity, itemFactories);
        this.activity = activity;
    }

    /** The screen that shows the list. */
    public final Activity getActivity() {
        return activity;
    }
}
