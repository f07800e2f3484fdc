/*
 * The lipstick panel's tab strip: one text tab per category (lip art, one colour, two colours,
 * ombre) in the order the panel gives them. The panel measures the tabs and hands back widths
 * that fill the strip (setItemWidths); a tab is bound at its width when one is given.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.lipstick;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.editing.BaseLiveAdapter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import editing.SimpleListAdapter;

public class LipstickTabCategoryAdapter extends SimpleListAdapter<LipstickTabCategoryAdapter.TabItem, LipstickTabCategoryAdapter.TabHolder> {

    /** Where the strip shows, and so the layout of its tabs: the photo editor's panel, the live camera (4:3, 16:9) or its video. */
    public enum Mode implements BaseLiveAdapter.ItemFactory<TabHolder> {
        EDIT(R.layout.unit_feature_room_tab_item),
        LIVE(R.layout.unit_feature_room_tab_item),
        LIVE_16_9(R.layout.unit_feature_room_tab_item),
        VIDEO(R.layout.unit_feature_room_tab_item);

        private final int layoutRes;

        Mode(int layoutRes) {
            this.layoutRes = layoutRes;
        }

        @Override
        public TabHolder create(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return new TabHolder(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
        }
    }

    /** One tab: its category. */
    public static class TabItem implements SimpleListAdapter.Item {
        private final LipstickPanel.TabCategory category;

        public TabItem(LipstickPanel.TabCategory category) {
            this.category = category;
        }

        public LipstickPanel.TabCategory getCategory() {
            return category;
        }
    }

    public static class TabHolder extends BaseLiveAdapter.ItemViewHolder {
        private final TextView label = (TextView) findView(R.id.tabText);

        public TabHolder(View itemView) {
            super(itemView);
        }

        void bindItem(TabItem item) {
            label.setText(item.getCategory().textRes);
        }
    }

    /** The widths of the tabs by position; none until the panel has measured them. */
    private List<Integer> itemWidths = Collections.emptyList();

    public LipstickTabCategoryAdapter(Activity activity, Mode mode, List<LipstickPanel.TabCategory> categories) {
        super(activity, Collections.singletonList(mode));
        final List<TabItem> items = new ArrayList<>();
        for (LipstickPanel.TabCategory category : categories) {
            items.add(new TabItem(category));
        }
        updateItems(items);
    }

    /** Checks the tab of the category; no tab is checked when the strip does not show it. */
    public void setSelectedCategory(LipstickPanel.TabCategory category) {
        int position = -1;
        for (int i = 0; i < getItemCount(); i++) {
            if (getItem(i).getCategory() == category) {
                position = i;
                break;
            }
        }
        setSelectedPosition(position);
    }

    /** The tabs' widths by position; a tab is bound at its width from then on. */
    public void setItemWidths(List<Integer> itemWidths) {
        this.itemWidths = itemWidths;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull TabHolder holder, int position) {
        if (position < itemWidths.size()) {
            holder.itemView.getLayoutParams().width = itemWidths.get(position);
        }
        super.onBindViewHolder(holder, position);
        holder.bindItem(getItem(position));
    }
}
