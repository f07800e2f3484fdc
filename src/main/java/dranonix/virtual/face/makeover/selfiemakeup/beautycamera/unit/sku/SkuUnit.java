package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import app.ui.DatabaseAccess;

import database.SkuDao;

import java.util.ArrayList;
import java.util.List;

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

        /** A SKU of a feature known by its guid alone (its item is not chosen). */
        public SkuItem(@NonNull BeautyMode type, @NonNull String skuGuid) {
            this(skuGuid, "", BeautyInfo.NONE);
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
        /** The feature's own pattern, offered when no pattern is chosen. */
        public static final PatternSku DEFAULT = new PatternSku(SkuItem.DEFAULT, YMKPrimitiveData.Pattern.NONE);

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

        /** Only the one DEFAULT instance is the default pattern. */
        public boolean isDefault() {
            return this == DEFAULT;
        }

        public String getPatternGuid() {
            return pattern.getInfo().getGuid();
        }
    }


    private static volatile SkuUnit current;

    private final BeautyMode type;

    public SkuUnit(@NonNull BeautyMode type) {
        this.type = type;
    }

    /** The feature of this unit. */
    public BeautyMode getType() {
        return type;
    }

    /** Every SKU of the feature that the local database holds, in the order they were stored. */
    @WorkerThread
    public List<SkuItem> getDefaultSkus() {
        final List<SkuItem> skus = new ArrayList<>();
        for (String guid : SkuDao.querySkuGuids(DatabaseAccess.getReadableDatabase(), type)) {
            skus.add(new SkuItem(type, guid));
        }
        return skus;
    }

    public static void release() {
        current = null;
    }
}
