package holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import items.ExpandableItem;

/**
 * The view holder of an expandable group row: a click on it opens or closes the group it shows.
 */
public class ExpandableItemViewHolder extends FlexibleItemViewHolder implements View.OnClickListener {

    /**
     * @param stickyHeader whether the row stays on top while its group scrolls; the lists here keep
     *                     no sticky headers, so the row scrolls with the others
     */
    public ExpandableItemViewHolder(View view, FlexibleAdapter adapter, boolean stickyHeader) {
        super(view, adapter);
    }

    /** The view that shows the row. */
    public View getContentView() {
        return itemView;
    }

    /** Opens the row's group when it is closed, closes it when open, and redraws the row. */
    @Override
    public void onClick(View view) {
        int position = getBindingAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        Object item = adapter.getItem(position);
        if (item instanceof ExpandableItem) {
            ExpandableItem<?, ?> expandable = (ExpandableItem<?, ?>) item;
            expandable.setExpanded(!expandable.isExpanded());
            adapter.notifyItemChanged(position);
        }
    }
}
