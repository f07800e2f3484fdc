package items;

import java.util.ArrayList;
import java.util.List;

import holders.ExpandableItemViewHolder;

/**
 * A group entry that heads its sub-items (S) and shows or hides them: it keeps them in the order
 * they were added, and whether it is expanded, hidden and selectable. Subclasses name the layout,
 * create the holder and bind it.
 */
public abstract class ExpandableHeaderItem<VH extends ExpandableItemViewHolder, S> implements ExpandableItem<VH, S> {

    private final List<S> children = new ArrayList<>();
    private boolean expanded;
    private boolean hidden;
    private boolean selectable = true;

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /** Adds a sub-item after the others; gives this group back. */
    public ExpandableItem<VH, S> addChild(S child) {
        children.add(child);
        return this;
    }

    /** The entry's view type in the list: its layout unless a subclass says otherwise. */
    public int getItemViewType() {
        return getLayoutId();
    }
}
