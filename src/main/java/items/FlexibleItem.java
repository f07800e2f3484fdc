/*
 * Adapts an entry to FlexibleAdapter.Item: layoutOf, createHolder and bindHolder are defaults that
 * forward to getLayoutId, createViewHolder and bindViewHolder, so an implementor writes only those
 * three, against an adapter typed for FlexibleItem.
 */
package items;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

/**
 * An entry of a FlexibleAdapter list: it names its layout, creates its view holder and binds it.
 */
public interface FlexibleItem<VH extends RecyclerView.ViewHolder> extends FlexibleAdapter.Item<VH> {

    int getLayoutId();

    VH createViewHolder(View view, FlexibleAdapter<FlexibleItem> adapter);

    void bindViewHolder(FlexibleAdapter<FlexibleItem> adapter, VH holder, int position, List<Object> payloads);

    default boolean shouldNotifyChange(FlexibleItem item) {
        return true;
    }

    /**
     * Falls back to equals, so two entries count as the same exactly when equals says so.
     */
    default boolean isSameItem(FlexibleItem other) {
        return equals(other);
    }

    @Override
    default int layoutOf() {
        return getLayoutId();
    }

    @Override
    @SuppressWarnings("unchecked")
    default VH createHolder(View view, FlexibleAdapter<?> adapter) {
        // The cast is unchecked: with generics erased it passes for whatever adapter the library
        // hands in.
        return createViewHolder(view, (FlexibleAdapter<FlexibleItem>) adapter);
    }

    @Override
    @SuppressWarnings("unchecked")
    default void bindHolder(FlexibleAdapter<?> adapter, VH holder, int position, List<Object> payloads) {
        bindViewHolder((FlexibleAdapter<FlexibleItem>) adapter, holder, position, payloads);
    }
}
