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

    /** Whether a click on a closed row opens its group. */
    public boolean isViewExpandableOnClick() {
        return true;
    }

    /** Whether a click on an open row closes its group. */
    public boolean isViewCollapsibleOnClick() {
        return true;
    }

    /** Whether a long click on an open row closes its group. */
    public boolean isViewCollapsibleOnLongClick() {
        return false;
    }

    /**
     * Opens the row's group when it is closed, closes it when open (as far as the row allows
     * either on a click), and redraws the row.
     */
    @Override
    public void onClick(View view) {
        int position = getBindingAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        Object item = adapter.getItem(position);
        if (item instanceof ExpandableItem) {
            ExpandableItem<?, ?> expandable = (ExpandableItem<?, ?>) item;
            if (expandable.isExpanded() ? !isViewCollapsibleOnClick() : !isViewExpandableOnClick()) {
                return;
            }
            expandable.setExpanded(!expandable.isExpanded());
            adapter.notifyItemChanged(position);
        }
    }
}
