/*
 * Products whose use is restricted for a feature (given with a consultation or a brand, say):
 * such a product needs no purchase in the editor. Keyed by SKU id and feature.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pf.ymk.model.BeautyMode;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ProductRestrictions {
    private static final Map<String, Restriction> RESTRICTIONS = new ConcurrentHashMap<>();

    private ProductRestrictions() {
    }

    /** The restriction of one product for one feature. */
    public static final class Restriction {
        public final String skuId;
        public final BeautyMode beautyMode;

        public Restriction(@NonNull String skuId, @NonNull BeautyMode beautyMode) {
            this.skuId = skuId;
            this.beautyMode = beautyMode;
        }
    }

    /** The restriction of the product for the feature, or null when it has none. */
    @Nullable
    public static Restriction find(@Nullable String skuId, @Nullable BeautyMode beautyMode) {
        if (skuId == null || beautyMode == null) {
            return null;
        }
        return RESTRICTIONS.get(key(skuId, beautyMode));
    }

    /** Records a restriction; a later one for the same product and feature replaces it. */
    public static void add(@NonNull Restriction restriction) {
        RESTRICTIONS.put(key(restriction.skuId, restriction.beautyMode), restriction);
    }

    private static String key(String skuId, BeautyMode beautyMode) {
        return beautyMode.name() + '/' + skuId;
    }
}
