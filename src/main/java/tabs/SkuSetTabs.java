package tabs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab list of a hair-dye SKU set's items (the ombre tabs), with a "none" tab first; one tab is
 * selected. Empty until the set's items are loaded.
 */
public class SkuSetTabs extends RecyclerView.Adapter<SkuSetTabs.Holder> {
    private final List<Item> items = new ArrayList<>();
    private boolean loaded;
    private int selected = 0;

    /** One tab: the set item's guid and its label. */
    public static final class Item {
        public static final Item NONE = new Item("", "");

        public final String guid;
        public final String label;

        public Item(String guid, String label) {
            this.guid = guid;
            this.label = label;
        }
    }

    static final class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    /** Shows the set's items after the "none" tab; the "none" tab is selected. */
    public void setItems(List<Item> setItems) {
        items.clear();
        items.add(Item.NONE);
        items.addAll(setItems);
        selected = 0;
        loaded = true;
        notifyDataSetChanged();
    }

    /** Whether the set's items are loaded. */
    public boolean isSkuSetLoaded() {
        return loaded;
    }

    public Item getSelectedItem() {
        return selected < items.size() ? items.get(selected) : Item.NONE;
    }

    public void setSelectedPosition(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(items.get(position).label);
        holder.itemView.setSelected(position == selected);
        holder.itemView.setOnClickListener(v -> setSelectedPosition(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
