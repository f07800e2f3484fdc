package skurequest;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.pf.ymk.model.ItemSubType;
import com.torletro.youcammakeup.kernelctrl.sku.SkuManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;
import skumodel.SkuCatalog;

/**
 * Finds the products of the one-brand panels' tag row in the SKU catalog. The catalog is made from
 * the SKUs that the local SKU table holds (those not deleted), grouped by feature type; the SKU
 * update makes it anew each time it has written the table.
 */
public final class SkuRequestHelper {
    public static final CatalogCache catalogCache = new CatalogCache();

    private SkuRequestHelper() {
    }

    /**
     * The catalog, made once from the SKU table and made again after reset. The table is read off
     * the main thread only: there (a panel laying out its tag row) the catalog is the one already
     * made, null before the first.
     */
    public static final class CatalogCache {
        private volatile SkuCatalog catalog;

        @Nullable
        public SkuCatalog getCatalog() {
            SkuCatalog current = catalog;
            if (current != null || android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
                return current;
            }
            synchronized (this) {
                if (catalog == null) {
                    catalog = load();
                }
                return catalog;
            }
        }

        /** Makes the catalog anew from the SKU table (off the main thread: after the SKU table is written). */
        @WorkerThread
        public synchronized void reload() {
            catalog = load();
        }

        /** Forgets the catalog, so that the next getCatalog reads the SKU table again. */
        public synchronized void reset() {
            catalog = null;
        }

        private static SkuCatalog load() {
            Map<String, List<SkuCatalog.ItemEntry>> byType = new LinkedHashMap<>();
            for (String guid : SkuManager.getAllSkuGuids()) {
                SkuMetadata sku = SkuManager.getInstance().findSku(guid, false);
                if (sku == SkuManager.EMPTY_SKU || sku.getFeatureType() == null) {
                    continue;
                }
                List<SkuCatalog.ItemEntry> items = byType.get(sku.getFeatureType());
                if (items == null) {
                    items = new ArrayList<>();
                    byType.put(sku.getFeatureType(), items);
                }
                items.add(new SkuCatalog.ItemEntry(sku.getGuid(), sku.getName() == null ? "" : sku.getName(),
                        sku.getSubType() == null ? "" : sku.getSubType()));
            }
            List<SkuCatalog.SetEntry> sets = new ArrayList<>();
            for (Map.Entry<String, List<SkuCatalog.ItemEntry>> entry : byType.entrySet()) {
                sets.add(new SkuCatalog.SetEntry(entry.getKey(), entry.getValue()));
            }
            return new SkuCatalog(sets);
        }
    }

    /** The products of the set of setType, of the sub-item type (all of them for null or NONE). */
    @WorkerThread
    public static List<SkuCatalog.ItemEntry> getItems(String setType, @Nullable ItemSubType subType) {
        SkuCatalog catalog = catalogCache.getCatalog();
        if (catalog == null) {
            return Collections.emptyList();
        }
        List<SkuCatalog.ItemEntry> items = new ArrayList<>();
        for (SkuCatalog.SetEntry set : catalog.getResult().getSets()) {
            if (!set.getType().equals(setType)) {
                continue;
            }
            for (SkuCatalog.ItemEntry item : set.getItems()) {
                if (subType == null || subType == ItemSubType.NONE || subType.getValue().equalsIgnoreCase(item.getSubType())) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    /** The product of the feature type and sub-item type named name; null when there is none. */
    @Nullable
    @WorkerThread
    public static SkuCatalog.ItemEntry findItem(String featureType, String name, @Nullable ItemSubType subType) {
        for (SkuCatalog.ItemEntry item : getItems(featureType, subType)) {
            if (item.getName().equals(name)) {
                return item;
            }
        }
        return null;
    }

    /**
     * The id that an item of the feature type is known by: its pattern and palette for the
     * sub-item type (the same values give the same id).
     */
    public static int computeItemId(String featureType, @Nullable String patternGuid, @Nullable String paletteGuid, ItemSubType subType) {
        return java.util.Objects.hash(featureType, patternGuid == null ? "" : patternGuid, paletteGuid == null ? "" : paletteGuid, subType.name());
    }
}
