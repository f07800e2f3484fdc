package baseitems;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import items.FlexibleItem;

/**
 * A list entry shown as an icon over a title, both given as resources.
 */
public abstract class IconTitleItem<VH extends RecyclerView.ViewHolder> implements FlexibleItem<VH> {

    private final int iconResId;
    private final int titleResId;

    public IconTitleItem(@DrawableRes int iconResId, @StringRes int titleResId) {
        this.iconResId = iconResId;
        this.titleResId = titleResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<FlexibleItem> adapter, VH holder, int position, List<Object> payloads) {
        // Subclasses paint the row from their own views.
    }
}
