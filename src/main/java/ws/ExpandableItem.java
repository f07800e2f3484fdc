package ws;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * An item that shows or hides its sub-items below it.
 */
public interface ExpandableItem<VH extends RecyclerView.ViewHolder, S> extends FlexibleItem<VH> {

    boolean isExpanded();

    void setExpanded(boolean expanded);

    /** 0 for a top-level row. */
    int getExpansionLevel();

    List<S> getSubItems();
}
