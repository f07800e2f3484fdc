/*
 * Selection adapter whose items wrap SkuGroupUnit group items and are located by group name, not
 * by identity.
 */
package app.editing;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuGroupUnit;

import java.util.List;

public abstract class ColorSelectAdapter<ITEM extends ColorSelectAdapter.SelectableSkuItem, VH extends ColorSelectAdapter.SelectHolder> extends SelectAdapter<ITEM, VH> {
    public ColorSelectAdapter(Activity activity, List<? extends BaseLiveAdapter.ItemFactory<VH>> itemFactories) {
        super(activity, itemFactories);
    }

    public static class SelectableSkuItem implements SelectAdapter.Item {
        public final SkuGroupUnit.GroupItem sku;

        public SelectableSkuItem() {
            // Backs the shared DEFAULT item with GroupItem.DEFAULT.
            this.sku = SkuGroupUnit.GroupItem.DEFAULT;
        }

        public SelectableSkuItem(@NonNull SkuGroupUnit.GroupItem sku) {
            this.sku = sku;
        }

        public SkuGroupUnit.GroupItem getSku() {
            return sku;
        }

        /**
         * One shared instance that every caller of DEFAULT receives.
         */
        public static final SelectableSkuItem DEFAULT = new SelectableSkuItem();

        @Override
        public String getSkuName() {
            return sku.getInfo().getName();
        }
    }

    public static class SelectHolder extends BaseLiveAdapter.ItemViewHolder {
        public SelectHolder(View root) {
            super(root);
        }
    }

    public int indexOfSku(SkuGroupUnit.GroupItem sku) {
        // Linear scan comparing names with equals, so two distinct group items with the same name
        // match. With duplicate names the earliest index wins, and -1 means no match. Each item
        // name must be non-null because equals is called on it.
        for (int j = 0; j < items.size(); ++j) {
            ColorSelectAdapter.SelectableSkuItem item = items.get(j);

            if (item.getSkuName().equals(sku.getInfo().getName())) {
                return j;
            }
        }
        return -1;
    }
}
