/*
 * Builds the list adapter for the eye-shadow palette picker, with an empty "no shadow" entry first
 * and then palettes grouped by how many colors they have. initItems loads each group from
 * PanelDataCenter and inserts the palette currently applied by EffectController if it is not
 * listed yet. It then flattens the groups from five colors down to one. getView binds each row's
 * colors and checked flag, and the row's view type is its color count so recycled views match
 * their palette size. setItemChecked changes the in-memory flag and also stores it for downloaded
 * palettes.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.livemakeup;

import app.live.ColorItemView;
import app.live.EmptyItemView;
import app.live.ItemView;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.pf.makeupcam.camera.EffectController;
import com.pf.makeupcam.camera.EffectInfo;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import utils.CollectionUtils;

public final class EyeShadowPanelAdapter extends BaseAdapter {
    /**
     * After construction index 0 is always EMPTY, followed by the five-color group, then the
     * four-color group and so on.
     */
    public final List<EyeShadowItem> items = new ArrayList<>();
    public final Context context;
    /**
     * Index 0 stands for the empty entry; setSelectedIndex clamps every other out-of-range value
     * to it.
     */
    public int selectedIndex;

    public EyeShadowPanelAdapter(Context context) {
        this.context = context;
        initItems();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public EyeShadowItem getItem(int position) {
        // Throws IndexOutOfBoundsException when position is negative or not below getCount();
        // otherwise returns position unchanged.
        position = Preconditions.checkElementIndex(position, getCount());
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The type is the palette's color count, so a three-color palette gets type 3 and only the
        // empty entry gets 0, giving the range 0..5.
        return position == 0 ? 0 : getItem(position).colors.size();
    }

    @Override
    public int getViewTypeCount() {
        // Six types: 0 for the empty entry plus one for each color count from 1 to 5.
        return 6;
    }

    public final void initItems() {
        // Slot colorCount - 1 holds that count's palettes, e.g. slot 2 holds three-color palettes;
        // addSelectedItem indexes the same way.
        final List<List<EyeShadowItem>> itemsForColorCount = new ArrayList<>();
        items.add(EyeShadowItem.EMPTY);
        for (int colorCount = 1; colorCount <= 5; colorCount++) {
            final List<EyeShadowItem> currentItemsOfCount = new ArrayList<>();
            currentItemsOfCount.addAll(loadItemsForCount(colorCount));
            itemsForColorCount.add(currentItemsOfCount);
        }
        // Runs before flattening so an inserted palette lands inside its own color-count group.
        addSelectedItem(itemsForColorCount);

        // Groups are listed from five colors down to one color.
        for (int colorCount = 5; colorCount > 0; colorCount--) {
            // For colorCount 5 this reads slot 4, so five-color palettes come right after the
            // empty entry.
            items.addAll(itemsForColorCount.get(colorCount - 1));
        }
    }

    /**
     * Within one color count, custom palettes come first in the order returned, then downloaded
     * ones and then default ones, each of those two reversed; every item starts with no selected
     * name.
     */
    public static Collection<EyeShadowItem> loadItemsForCount(final int colorCount) {
        Collection<YMKPrimitiveData.Palette> samePigmentList = new ArrayList<>();
        samePigmentList.addAll(PanelDataCenter.getPalettes(BeautyMode.EYE_SHADOW, YMKPrimitiveData.SourceType.CUSTOM, colorCount));

        List<YMKPrimitiveData.Palette> downloadItems = PanelDataCenter.getPalettes(BeautyMode.EYE_SHADOW, YMKPrimitiveData.SourceType.DOWNLOAD, colorCount);
        Collections.reverse(downloadItems);
        samePigmentList.addAll(downloadItems);

        List<YMKPrimitiveData.Palette> defaultItems = PanelDataCenter.getPalettes(BeautyMode.EYE_SHADOW, YMKPrimitiveData.SourceType.DEFAULT, colorCount);
        Collections.reverse(defaultItems);
        samePigmentList.addAll(defaultItems);

        final Collection<EyeShadowItem> items = new ArrayList<>();
        for (YMKPrimitiveData.Palette shadowData : samePigmentList) {
            items.add(new EyeShadowItem(shadowData.getId(), PanelDataCenter.getColors(shadowData), null, shadowData.isChecked()));
        }
        return items;
    }

    // Adds the currently applied palette when it is not listed yet.
    public static void addSelectedItem(List<List<EyeShadowItem>> items) {
        // Id of the palette currently applied for eye shadow; nothing is added unless
        // PanelDataCenter knows it.
        String brush = EffectController.getInstance().getPaletteId(BeautyMode.EYE_SHADOW);
        if (PanelDataCenter.hasPalette(brush)) {
            YMKPrimitiveData.Palette listItem = PanelDataCenter.getPalette(brush);
            List<YMKPrimitiveData.Color> colors = EffectController.getInstance().getCurrentColors(BeautyMode.EYE_SHADOW);

            // The group is picked by the applied color count, e.g. two applied colors pick slot 1.
            List<EyeShadowItem> currentItems = items.get(colors.size() - 1);
            for (EyeShadowItem item : currentItems) {
                // A palette with the same key is already listed, so nothing is added and
                // duplicates are avoided.
                if (item.key.equals(brush)) {
                    return;
                }
            }
            EffectInfo brushInfo = (EffectInfo) EffectController.getInstance().getEffectInfo(BeautyMode.EYE_SHADOW);
            String selectedName = null;
            if (brushInfo != null) {
                List<EffectInfo.ColorItem> colorItems = brushInfo.getColorItems();
                if (!CollectionUtils.isEmpty(colorItems)) {
                    List<String> colorNames = Lists.transform(colorItems, EffectInfo.ColorItem::getName);
                    // Builds a joined name such as "a, b" and keeps it only if it equals one of
                    // the names in the first color item's palette color set; otherwise
                    // selectedName stays null.
                    String name = Joiner.on(", ").join(colorNames);
                    List<String> samePigmentNames = PanelDataCenter.getColorSet(colorItems.get(0).getPaletteId(), null).getNames();
                    for (String otherName : samePigmentNames) {
                        if (name.equals(otherName)) {
                            selectedName = otherName;
                        }
                    }
                }
            }
            // Uses the colors currently applied rather than the palette's stored colors.
            EyeShadowItem item = new EyeShadowItem(listItem.getId(), colors, selectedName, listItem.isChecked());
            // Appended at the end of its group, so it shows last among palettes with the same
            // color count.
            items.get(item.colors.size() - 1).add(item);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        // Both 0 and any out-of-range value end up as 0.
        if (selectedIndex > 0 && selectedIndex < getCount()) {
            this.selectedIndex = selectedIndex;
        } else {
            this.selectedIndex = 0;
        }
    }

    public final boolean isItemChecked(int position) {
        return getItem(position).checked;
    }

    public void setItemChecked(int position, boolean checked) {
        // The in-memory flag changes for every source, but it is persisted through PanelDataCenter
        // only for downloaded palettes.
        getItem(position).checked = checked;
        YMKPrimitiveData.Palette item = PanelDataCenter.getPalette(getItem(position).key);
        if (item.getSourceType() == YMKPrimitiveData.SourceType.DOWNLOAD) {
            PanelDataCenter.setChecked(item.getId(), checked);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemView itemView;
        if (convertView == null) {
            // Which view is created depends only on position, and only when no recycled view is
            // passed in.
            itemView = position == 0 ? new EmptyItemView(context) : new ColorItemView(context);
        } else {
            itemView = (ItemView) convertView;
        }

        itemView.setColors(getItem(position).colors);
        itemView.setChecked(isItemChecked(position));
        return itemView;
    }

    public static final class EyeShadowItem {
        /**
         * Shared empty entry with an empty key and no colors; its checked field is mutable and
         * shared by every adapter.
         */
        public static final EyeShadowItem EMPTY = new EyeShadowItem("", Collections.emptyList(), null, false);
        public final String key;
        public final List<YMKPrimitiveData.Color> colors;
        public final String selectedName;
        public boolean checked;

        public EyeShadowItem(String key, List<YMKPrimitiveData.Color> colors, String selectedName, boolean checked) {
            this.key = key;
            this.colors = colors;
            this.selectedName = selectedName;
            this.checked = checked;
        }

        public String getSelectedName() {
            // Returns "" for both null and empty names.
            return TextUtils.isEmpty(selectedName) ? "" : selectedName;
        }
    }
}
