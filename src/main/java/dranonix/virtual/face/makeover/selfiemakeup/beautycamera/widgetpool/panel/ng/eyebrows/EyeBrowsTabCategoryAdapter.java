/*
 * Supplies a fixed row of five eyebrow tab categories to a list, each drawn as a text label from
 * one tab layout. The constructor builds the items in display order and passes them to
 * updateItems. Binding first applies an optional width for the position, then lets the base class
 * bind, then sets the label from the item's text resource. Callers can push per-tab widths through
 * setItemWidths so tabs are sized before they render.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyebrows;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.editing.BaseLiveAdapter;
import editing.SimpleListAdapter;

public class EyeBrowsTabCategoryAdapter extends SimpleListAdapter<EyeBrowsTabCategoryAdapter.TabCategoryItem, EyeBrowsTabCategoryAdapter.TabCategoryHolder> {
    /**
     * Empty by default, so binding leaves layout widths alone until setItemWidths supplies a list;
     * it is indexed by adapter position.
     */
    public List<Integer> itemWidths = Collections.emptyList();
    /**
     * This is the only view type, and its ordinal is the type id the base adapter receives.
     */
    public enum ViewType implements BaseLiveAdapter.ItemFactory<TabCategoryHolder> {
        TAB {
            @Override
            public TabCategoryHolder create(LayoutInflater unused, ViewGroup parent) {
                return new TabCategoryHolder(
                        LayoutInflater.from(parent.getContext())
                                .inflate(
                                        R.layout.unit_feature_room_tab_item,
                                        parent,
                                        false));
            }
        },
    }


    public static class TabCategoryItem implements SimpleListAdapter.Item {

        public final EyebrowsPanel.TabCategory category;
        /**
         * Copied from the category's textRes once, at construction.
         */
        public final int textResId;

        public TabCategoryItem(EyebrowsPanel.TabCategory tabCategory) {
            category = tabCategory;
            textResId = tabCategory.textRes;
        }

        public EyebrowsPanel.TabCategory getCategory() {
            return category;
        }

        public int getTextResId() {
            return textResId;
        }
    }

    /**
     * Only swaps the list reference, so the new widths reach a tab the next time its holder is
     * bound.
     */
    public void setItemWidths(List<Integer> itemWidths) {
        this.itemWidths = itemWidths;
    }

    public static class TabCategoryHolder extends BaseLiveAdapter.ItemViewHolder {
        /**
         * Looked up from the item view when the holder is constructed.
         */
        public final TextView label = (TextView) findView(R.id.tabText);


        public TabCategoryHolder(View itemView) {
            super(itemView);
        }

        public void bindItem(TabCategoryItem item) {
            label.setText(item.getTextResId());
        }
    }

    public EyeBrowsTabCategoryAdapter(Activity activity ) {
        super(activity, Arrays.asList(ViewType.values()));


        List<EyeBrowsTabCategoryAdapter.TabCategoryItem> taboptions = new ArrayList<>();

        // The order of these adds sets the tab order, from COLOR at position 0 to PLACEMENT at
        // position 4.
        taboptions.add(new TabCategoryItem(EyebrowsPanel.TabCategory.COLOR));
        taboptions.add(new TabCategoryItem(EyebrowsPanel.TabCategory.PATTERN));
        taboptions.add(new TabCategoryItem(EyebrowsPanel.TabCategory.ARCH));
        taboptions.add(new TabCategoryItem(EyebrowsPanel.TabCategory.THICKNESS));
        taboptions.add(new TabCategoryItem(EyebrowsPanel.TabCategory.PLACEMENT));

        updateItems(taboptions);
    }


    @Override
    public final void onBindViewHolder(TabCategoryHolder holder, int position) {
        // Apply a precomputed width when one is available for this tab
        if (position < itemWidths.size()) {
            // With widths [120, 90], positions 0 and 1 get those widths and positions 2 to 4 keep
            // their layout width; the params are changed in place before the base bind.
            holder.itemView.getLayoutParams().width = itemWidths.get(position);
        }
        super.onBindViewHolder(holder, position);
        holder.bindItem(getItem(position));
    }

}
