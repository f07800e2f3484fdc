package ws;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The common base of FlexibleAdapter items: subclasses name the layout and bind the holder.
 */
public abstract class BaseFlexibleItem<VH extends RecyclerView.ViewHolder> implements FlexibleItem<VH> {
}
