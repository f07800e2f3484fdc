package ws;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A FlexibleAdapter list entry under its short name (the background list's items and the panel
 * that pages them use it).
 */
public interface f_2<VH extends RecyclerView.ViewHolder> extends FlexibleItem<VH> {
}
