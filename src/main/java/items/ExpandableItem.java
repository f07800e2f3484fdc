package items;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list entry that shows or hides its sub-items (S) below it.
 */
public interface ExpandableItem<VH extends RecyclerView.ViewHolder, S> extends FlexibleItem<VH> {

    boolean isExpanded();

    void setExpanded(boolean expanded);
}
