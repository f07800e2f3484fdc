package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku;

import androidx.annotation.NonNull;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

/** The SKUs (products) of one makeup feature and the patterns that each offers. */
public class SkuUnit {

    /** What a SKU applies besides its colours. */
    public static final class BeautyInfo {
        public static final BeautyInfo NONE = new BeautyInfo(YMKPrimitiveData.LipstickType.NONE);

        private final YMKPrimitiveData.LipstickType lipstickType;

        public BeautyInfo(@NonNull YMKPrimitiveData.LipstickType lipstickType) {
            this.lipstickType = lipstickType;
        }

        public YMKPrimitiveData.LipstickType getLipstickType() {
            return lipstickType;
        }
    }

    /** One SKU: its guid, the item it belongs to and its beauty info. */
    public static class SkuItem {
        /** The feature's own item, offered when no product is chosen. */
        public static final SkuItem DEFAULT = new SkuItem("", "", BeautyInfo.NONE);

        private final String skuGuid;
        private final String itemGuid;
        private final BeautyInfo beautyInfo;

        public SkuItem(@NonNull String skuGuid, @NonNull String itemGuid, @NonNull BeautyInfo beautyInfo) {
            this.skuGuid = skuGuid;
            this.itemGuid = itemGuid;
            this.beautyInfo = beautyInfo;
        }

        public String getSkuGuid() {
            return skuGuid;
        }

        public String getItemGuid() {
            return itemGuid;
        }

        public BeautyInfo getBeautyInfo() {
            return beautyInfo;
        }
    }

    /** A pattern as one SKU offers it. */
    public static class PatternSku {
        private final SkuItem skuItem;
        private final YMKPrimitiveData.Pattern pattern;

        public PatternSku(@NonNull SkuItem skuItem, @NonNull YMKPrimitiveData.Pattern pattern) {
            this.skuItem = skuItem;
            this.pattern = pattern;
        }

        public SkuItem getSkuItem() {
            return skuItem;
        }

        public YMKPrimitiveData.Pattern getPattern() {
            return pattern;
        }

        public BeautyMode getType() {
            return pattern.getBeautyMode();
        }
    }


    private static volatile SkuUnit current;

    public static void release() {
        current = null;
    }
}
