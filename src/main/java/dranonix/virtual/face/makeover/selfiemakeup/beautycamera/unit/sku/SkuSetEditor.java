/*
 * Edits one SKU set (a set of products worn together): it holds the set, what the set supports,
 * and the product rows made for it once, so that the rows keep their loaded details.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torletro.youcammakeup.kernelctrl.sku.SkuInfo;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SkuSetProductItemInfoUnit;

import java.util.List;

import skuset.SupportedPattern;

public class SkuSetEditor {
    private final SkuSetHolder skuSetHolder;

    public SkuSetEditor(@NonNull SkuSetHolder skuSetHolder) {
        this.skuSetHolder = skuSetHolder;
    }

    @NonNull
    public SkuSetHolder getSkuSetHolder() {
        return skuSetHolder;
    }

    /** One SKU set and what is kept of it while it is edited. */
    public static final class SkuSetHolder {
        private final SkuInfo skuSetInfo;
        @Nullable
        private final SupportedPattern supportedPatterns;
        @Nullable
        private List<SkuSetProductItemInfoUnit.SkuSetProductItemInfoAdapter.SkuSetItem> itemInfos;

        public SkuSetHolder(@NonNull SkuInfo skuSetInfo, @Nullable SupportedPattern supportedPatterns) {
            this.skuSetInfo = skuSetInfo;
            this.supportedPatterns = supportedPatterns;
        }

        public SkuInfo getSkuSetInfo() {
            return skuSetInfo;
        }

        @Nullable
        public SupportedPattern getSkuSetSupportedPatterns() {
            return supportedPatterns;
        }

        /** The product rows made for the set; null until they are. */
        @Nullable
        public List<SkuSetProductItemInfoUnit.SkuSetProductItemInfoAdapter.SkuSetItem> getItemInfos() {
            return itemInfos;
        }

        public void setItemInfos(List<SkuSetProductItemInfoUnit.SkuSetProductItemInfoAdapter.SkuSetItem> itemInfos) {
            this.itemInfos = itemInfos;
        }
    }
}
