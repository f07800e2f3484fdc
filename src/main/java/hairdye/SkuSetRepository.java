package hairdye;

import androidx.annotation.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import skuset.SkuSetItem;

/** The item of each hair-dye SKU set as the user last edited it (its colour references and ombre), by set guid. */
public final class SkuSetRepository {
    private static final SkuSetRepository INSTANCE = new SkuSetRepository();

    private final Map<String, SkuSetItem> items = new ConcurrentHashMap<>();

    private SkuSetRepository() {
    }

    public static SkuSetRepository getInstance() {
        return INSTANCE;
    }

    /** The set's edited item; null when the set's items were not edited. */
    @Nullable
    public SkuSetItem getItem(String skuSetGuid) {
        return items.get(skuSetGuid);
    }

    /** Keeps the item as its set's edited one. */
    public void put(SkuSetItem item) {
        items.put(item.getSkuSetGuid(), item);
    }
}
