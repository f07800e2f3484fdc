package ws;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * An entry with sub-items under its short names: u() the sub-items, k() whether they show,
 * p() shows or hides them, m() the entry's level (0 at the top).
 */
public interface d_2<VH extends RecyclerView.ViewHolder, S> extends ExpandableItem<VH, S> {

    List<S> u();

    boolean k();

    void p(boolean expanded);

    int m();

    @Override
    default List<S> getSubItems() {
        return u();
    }

    @Override
    default boolean isExpanded() {
        return k();
    }

    @Override
    default void setExpanded(boolean expanded) {
        p(expanded);
    }

    @Override
    default int getExpansionLevel() {
        return m();
    }
}
