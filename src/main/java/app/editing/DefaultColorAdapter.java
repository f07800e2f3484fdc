/*
 * Color adapter that owns one default item, created from SkuItem.DEFAULT in its constructor and
 * recognized only by identity. setItems puts that item at index 0, while replaceItems and
 * insertItem leave it out. The first non-default position drives the lookup of selection state and
 * textures. loadTextures queries pattern GUIDs for that SKU, narrowed to 3D-capable modes when the
 * unit supports 3D, and falls back to the unit's default patterns.
 */
package app.editing;

import android.app.Activity;

import androidx.annotation.WorkerThread;

import com.google.common.collect.ImmutableList;
import com.pf.ymk.model.YMKPrimitiveData;

import app.ui.DatabaseAccess;

import database.SkuDao;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import util.CollectionUtils;

public abstract class DefaultColorAdapter<ITEM extends ColorItemAdapter.ColorItem, VH extends ColorItemAdapter.ColorHolder, VH_DATA extends ColorItemAdapter.ColorItemData>
        extends adapter.PaletteItemAdapter<ITEM, VH, VH_DATA> {
    public final ITEM defaultItem;

    public DefaultColorAdapter(Activity activity, List<? extends BaseLiveAdapter.ItemFactory<VH>> itemFactories) {
        this(activity, itemFactories, true);
    }

    public DefaultColorAdapter(Activity activity, List<? extends BaseLiveAdapter.ItemFactory<VH>> itemFactories, boolean preloadEnabled) {
        super(activity, itemFactories, preloadEnabled);
        // Calls the abstract createItem from the constructor, before any subclass field
        // initializers have run, so implementations must not depend on subclass instance fields.
        defaultItem = createItem(SkuUnit.SkuItem.DEFAULT);
        EMPTY_ITEM = defaultItem;
    }

    @Override
    public void setItems(Iterable<SkuUnit.SkuItem> items) {
        setSkuItems(items);
    }

    /** setItems's steps, under the name the live camera's and the lipstick's adapters override and call. */
    public void setSkuItems(Iterable<SkuUnit.SkuItem> items) {
        List<ITEM> itemList = toItems(items);
        // Works because toItems returns an ArrayList; the default item always ends up at index 0.
        itemList.add(0, defaultItem);
        setData(itemList);
    }

    public void insertItem(SkuUnit.SkuItem item, int index) {
        addItem(createItem(item), index);
    }

    public void replaceItems(Iterable<SkuUnit.SkuItem> items) {
        // Unlike setItems, no default item is added, so isDefaultAt is false for every position
        // afterwards.
        setData(toItems(items));
    }

    public boolean isDefaultItem(ITEM item) {
        // Identity comparison: another item built from SkuItem.DEFAULT does not count as the
        // default.
        return defaultItem == item;
    }

    public boolean isDefaultAt(int position) {
        // -1 and positions at or past the end give false rather than throwing.
        return position != -1 && position < getItemCount() && isDefaultItem(getItem(position));
    }

    /** Same as isDefaultAt: whether the row at position is the "none" (default) row. */
    public boolean isNoneItem(int position) {
        return isDefaultAt(position);
    }

    /** Same as isDefaultAt. */
    public boolean isNonePosition(int position) {
        return isDefaultAt(position);
    }


    public int indexOfFirstUnlocked() {
        // Returns the first index that is not the default item, without checking any lock state.
        // For example, [default, A, B] gives 1 and [default] gives -1.
        int position = -1;
        for (int i = 0; i < getItemCount(); i++) {
            if (!isDefaultAt(i)) {
                position = i;
                break;
            }
        }
        return position;
    }

    public boolean hasNoUnlocked() {
        return indexOfFirstUnlocked() < 0;
    }

    /**
     * If there is no selection or default sku is selected, return false.
     *
     * @return true if selected but not the default sku.
     */
    public boolean isSelectedNotDefault() {
        final int position = getSelectedPosition();
        return position != -1 && !isDefaultAt(position);
    }

    @WorkerThread
    public List<SkuUnit.PatternSku> loadTextures(SkuUnit skuUnit) {
        final int position = indexOfFirstUnlocked();
        if (position == -1) {
            return Collections.emptyList();
        }

        List<SkuUnit.PatternSku> textures = new ArrayList<>();
        final SkuUnit.SkuItem sku = getItem(position).getSku();
        // For a 3D-capable unit, the query is limited to the ALL, TWO_D_THREE_D and THREE_D modes;
        // otherwise null is passed as the mode list.
        final ImmutableList<YMKPrimitiveData.TextureSupportedMode> list = skuUnit.supportsThreeD()
                ? ImmutableList.of(YMKPrimitiveData.TextureSupportedMode.ALL,
                YMKPrimitiveData.TextureSupportedMode.TWO_D_THREE_D, YMKPrimitiveData.TextureSupportedMode.THREE_D)
                : null;
        // Queries through the database tied to taskGroup, using the first non-default SKU's SKU
        // and item GUIDs.
        final List<String> paths = SkuDao.queryPatternGuids(DatabaseAccess.getReadableDatabaseFor(taskGroup),
                sku.getSkuGuid(),
                sku.getItemGuid(),
                null,
                null,
                list);
        if (!CollectionUtils.isEmpty(paths)) {
            for (String path : paths) {
                textures.add(new SkuUnit.PatternSku(skuUnit.getType(), path, taskGroup));
            }
        }
        // When the query finds no paths, the unit's default patterns are returned instead.
        return textures.isEmpty() ? skuUnit.getDefaultPatterns() : textures;
    }

    /** The default row, under the name the contour palette gives it. */
    public final ITEM EMPTY_ITEM;

    /** Shows these rows as they are (the default row only where the list holds it). */
    public void replaceItems(java.util.List<ITEM> items) {
        setData(items);
    }
}
