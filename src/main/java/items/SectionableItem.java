package items;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list entry that belongs to a header entry (H), the group it is shown under.
 */
public interface SectionableItem<VH extends RecyclerView.ViewHolder, H> extends FlexibleItem<VH> {

    H getHeader();

    void setHeader(H header);
}
