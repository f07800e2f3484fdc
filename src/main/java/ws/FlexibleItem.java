/*
 * Adapts FlexibleAdapter.Item's callbacks layoutOf, createHolder and bindHolder to methods that
 * receive the adapter typed as FlexibleAdapter<FlexibleItem>, so implementers write only
 * getLayoutRes, createViewHolder and bindViewHolder.
 */
package ws;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

/**
 * An entry of a FlexibleAdapter list that names its layout resource, creates its view holder and
 * binds it.
 */
public interface FlexibleItem<VH extends RecyclerView.ViewHolder> extends FlexibleAdapter.Item<VH> {

    int getLayoutRes();

    VH createViewHolder(View view, FlexibleAdapter<FlexibleItem> adapter);

    void bindViewHolder(FlexibleAdapter<FlexibleItem> adapter, VH holder, int position, List<Object> payloads);

    @Override
    default int layoutOf() {
        return getLayoutRes();
    }

    @Override
    @SuppressWarnings("unchecked")
    default VH createHolder(View view, FlexibleAdapter<?> adapter) {
        // The cast is unchecked: generics are erased at runtime, so a wrong element type shows up
        // only where the adapter's items are read.
        return createViewHolder(view, (FlexibleAdapter<FlexibleItem>) adapter);
    }

    @Override
    @SuppressWarnings("unchecked")
    default void bindHolder(FlexibleAdapter<?> adapter, VH holder, int position, List<Object> payloads) {
        bindViewHolder((FlexibleAdapter<FlexibleItem>) adapter, holder, position, payloads);
    }
}
