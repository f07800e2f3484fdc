/*
 * Pattern adapter that keeps a default pattern item, built in its constructor and recognized by
 * identity. loadSkus takes the first position whose view type is the default view type, reads that
 * pattern's GUID, and builds SkuItems from the SKU GUIDs the database returns for it, falling back
 * to the unit's default SKUs.
 */
package app.editing;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.DatabaseAccess;

import database.SkuDao;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import util.CollectionUtils;

public abstract class FragmentColorAdapter<ITEM extends PatternItems.PatternItem, VH extends PatternItems.PatternViewHolderBase> extends PatternItems<ITEM, VH> {
    public final ITEM defaultItem;

    public FragmentColorAdapter(@NonNull Fragment fragment, RecyclerView recyclerView, @NonNull List<? extends BaseLiveAdapter.ItemFactory<VH>> itemFactories) {
        super(fragment, recyclerView, itemFactories);
        // Constructing the adapter calls this @WorkerThread factory, and it runs before any
        // subclass field initializers.
        defaultItem = createPatternItem(SkuUnit.PatternSku.DEFAULT);
    }

    @WorkerThread
    public abstract ITEM createPatternItem(SkuUnit.PatternSku item);

    public boolean isDefaultItem(ITEM item) {
        // Identity comparison, so only the instance built in the constructor matches.
        return defaultItem == item;
    }

    public boolean isDefaultAt(int position) {
        return position != -1 && position < getItemCount() && isDefaultItem(getItem(position));
    }

    public final int indexOfDefault() {
        // Matches by view type, not by identity with defaultItem, so the result can differ from
        // what isDefaultAt reports for the same list.
        for (int i = 0; i < getItemCount(); i++) {
            if (getItemViewType(i) == getDefaultViewType()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * If there is no selection or default item is selected, return false.
     *
     * @return true if selected but not the default item.
     */
    public boolean isSelectedNotDefault() {
        final int position = getSelectedPosition();
        return position != -1 && !isDefaultAt(position);
    }

    @WorkerThread
    public List<SkuUnit.SkuItem> loadSkus(SkuUnit skuUnit) {
        final int position = indexOfDefault();
        if (position == -1) {
            return Collections.emptyList();
        }

        List<SkuUnit.SkuItem> skuItems = new ArrayList<>();
        // Uses getReadableDatabase without taskGroup, unlike DefaultColorAdapter.loadTextures.
        final List<String> guids = SkuDao.querySkuGuids(DatabaseAccess.getReadableDatabase(),
                getItem(position).getPattern().getInfo().getGuid(),
                null);
        if (!CollectionUtils.isEmpty(guids)) {
            for (String guid : guids) {
                skuItems.add(new SkuUnit.SkuItem(skuUnit.getType(), guid));
            }
        }
        // When no SKU GUIDs are found, the unit's default SKUs are returned instead.
        return skuItems.isEmpty() ? skuUnit.getDefaultSkus() : skuItems;
    }

    /** Whether the row is the "none" row (the default item). */
    public boolean isNoneAt(int position) {
        return isDefaultAt(position);
    }
}
