package pattern;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;

import java.util.HashMap;
import java.util.Map;

/**
 * The SKU that a one-brand panel starts from, per feature and sub-item type, as the camera was
 * opened for it; cleared once a panel has taken it.
 */
public final class PatternHelper {
    private final Map<String, String> startSkus = new HashMap<>();

    public PatternHelper(BeautyMode mode, ItemSubType subType, String skuGuid) {
        startSkus.put(key(mode, subType), skuGuid);
    }

    private static String key(BeautyMode mode, ItemSubType subType) {
        return mode.name() + '/' + subType.name();
    }

    /** The SKU the panel of the feature and sub-item type starts from; "" when none is set. */
    public String getStartSkuGuid(BeautyMode mode, ItemSubType subType) {
        String guid = startSkus.get(key(mode, subType));
        return guid == null ? "" : guid;
    }

    /** The id of the item the panel starts from (SkuRequestHelper.computeItemId): the start SKU's palette, with no pattern chosen. */
    public int getItemId(BeautyMode mode, ItemSubType subType) {
        return skurequest.SkuRequestHelper.computeItemId(mode.getFeatureType().toString(), "", getStartSkuGuid(mode, subType), subType);
    }

    public void clear() {
        startSkus.clear();
    }
}
