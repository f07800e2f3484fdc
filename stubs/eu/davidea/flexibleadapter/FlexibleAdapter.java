/*
 * Stand-in for eu.davidea:flexible-adapter's FlexibleAdapter (the only served version, 5.1.0, is
 * Java 21 bytecode and the build runs on Java 17): a RecyclerView adapter over a list of items
 * that pick their own layout, create their own view holder and bind it themselves.
 */
package eu.davidea.flexibleadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FlexibleAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** What the adapter asks of each item; the items' own interfaces hand these on. */
    public interface Item<VH extends RecyclerView.ViewHolder> {
        int layoutOf();

        VH createHolder(View view, FlexibleAdapter<?> adapter);

        void bindHolder(FlexibleAdapter<?> adapter, VH holder, int position, List<Object> payloads);
    }

    /** Told of a click on a row. */
    public interface OnItemClickListener {
        boolean onItemClick(View view, int position);
    }

    /** The listener that the rows hand their clicks to; none unless one is set. */
    public OnItemClickListener mItemClickListener;

    private final List<T> items = new ArrayList<>();
    private final java.util.TreeSet<Integer> selectedPositions = new java.util.TreeSet<>();

    public FlexibleAdapter(List<T> items) {
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** Shows these items instead of the ones shown. */
    public void updateDataSet(List<T> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    /** Puts item in the row at position (when there is one) and redraws the row with the payload. */
    public void updateItem(int position, T item, Object payload) {
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        if (position < items.size()) {
            items.set(position, item);
        }
        notifyItemChanged(position, payload);
    }

    /** Selects the row at position, or unselects it when it is selected; in single mode the others are unselected. */
    public void toggleSelection(int position) {
        if (!selectedPositions.remove(position) && position >= 0) {
            if (mode == 1) {
                selectedPositions.clear();
            }
            selectedPositions.add(position);
        }
    }

    private int mode;

    /** How many rows may be selected: 0 none, 1 one (single), 2 many. */
    public void setMode(int mode) {
        this.mode = mode;
        if (mode == 0) {
            selectedPositions.clear();
        }
    }

    public void clearSelection() {
        selectedPositions.clear();
    }

    public int getSelectedItemCount() {
        return selectedPositions.size();
    }

    /** The selected rows' positions, in order. */
    public List<Integer> getSelectedPositions() {
        return new ArrayList<>(selectedPositions);
    }

    @Override
    public int getItemViewType(int position) {
        return itemAt(position).layoutOf();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        for (int i = 0; i < getItemCount(); i++) {
            Item<?> flexible = (Item<?>) getItem(i);
            if (flexible != null && flexible.layoutOf() == viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
                return flexible.createHolder(view, this);
            }
        }
        throw new IllegalStateException("no item has the layout " + viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        Item item = itemAt(position);
        item.bindHolder(this, holder, position, payloads);
    }

    private Item<?> itemAt(int position) {
        return (Item<?>) getItem(position);
    }
}
