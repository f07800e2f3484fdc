/*
 * The details of one product (SKU) of a feature that its info panels show: name and description.
 * They come with the SKU's info in the local SKU store; a SKU whose details are not held there
 * fails the load, and the callers take their error path.
 */
package app.helpers;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.pf.ymk.model.BeautyMode;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.TaskManager;

import java.util.NoSuchElementException;

public final class ProductDetailsLoader {
    private ProductDetailsLoader() {
    }

    /** A product's name and description. */
    public static class ProductDetails {
        public static final ProductDetails EMPTY = new ProductDetails("", "");

        private final String name;
        private final String description;

        public ProductDetails(@NonNull String name, @NonNull String description) {
            this.name = name;
            this.description = description;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        // The product's SKU, brand and item.

        private com.torletro.youcammakeup.kernelctrl.sku.SkuInfo skuInfo;
        private String brandName = "";
        private String itemName = "";

        /** A product of a SKU: its brand, name, the name of the item (colour) and description. */
        public ProductDetails(@NonNull com.torletro.youcammakeup.kernelctrl.sku.SkuInfo skuInfo, @NonNull String brandName,
                              @NonNull String productName, @NonNull String itemName, @NonNull String description) {
            this(productName, description);
            this.skuInfo = skuInfo;
            this.brandName = brandName;
            this.itemName = itemName;
        }

        /** The SKU of the product; no SKU (SkuManager.EMPTY_SKU) when the details name none. */
        public com.torletro.youcammakeup.kernelctrl.sku.SkuInfo getSkuInfo() {
            return skuInfo != null ? skuInfo : new com.torletro.youcammakeup.kernelctrl.sku.SkuInfo(
                    com.torletro.youcammakeup.kernelctrl.sku.SkuManager.EMPTY_SKU,
                    com.torletro.youcammakeup.kernelctrl.sku.SkuInfo.SkuInfoItems.EMPTY,
                    com.torletro.youcammakeup.kernelctrl.sku.SkuInfo.SkuInfoDetails.EMPTY, "");
        }

        public String getBrandName() {
            return brandName;
        }

        /** The product's name (as getName). */
        public String getProductName() {
            return getName();
        }

        public String getItemName() {
            return itemName;
        }

        /** The path of the product's page (as its deep link names it) and its picture; "" where the SKU store gives none. */
        private String linkPath = "";
        private String imageUrl = "";

        public ProductDetails(@NonNull String name, @NonNull String description, @NonNull String brandName, @NonNull String itemName,
                              @NonNull String linkPath, @NonNull String imageUrl, @NonNull com.torletro.youcammakeup.kernelctrl.sku.SkuInfo sku) {
            this(sku, brandName, name, itemName, description);
            this.linkPath = linkPath;
            this.imageUrl = imageUrl;
        }

        public String getLinkPath() {
            return linkPath;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        /** The SKU's stored record (getSkuInfo). */
        public com.torletro.youcammakeup.kernelctrl.sku.SkuInfo getSku() {
            return getSkuInfo();
        }
    }

    /** The details of the stored SKU that is, or holds the item or palette, skuGuid: its brand, name, the item's name and description. */
    @WorkerThread
    public static ProductDetails load(@NonNull BeautyMode mode, @NonNull String skuGuid) {
        final com.torletro.youcammakeup.kernelctrl.sku.SkuInfo sku;
        try {
            sku = com.torletro.youcammakeup.kernelctrl.sku.SkuManager.getInstance().getSkuInfo(skuGuid,
                    com.torletro.youcammakeup.kernelctrl.sku.SkuManager.QueryType.ACTIVE);
        } catch (NoSuchElementException notHeld) {
            throw new NoSuchElementException("No details of " + mode + " SKU " + skuGuid);
        }
        return new ProductDetails(sku, sku.getVendor(), sku.getSkuName(skuGuid), sku.getDisplayName(skuGuid), sku.getDescription(skuGuid));
    }

    /** The details, loaded for the tasks of the given handle. */
    @WorkerThread
    public static ProductDetails load(@NonNull BeautyMode mode, @NonNull String skuGuid, @NonNull TaskManager.Handle handle) {
        return load(mode, skuGuid);
    }

    /** The details, loaded for the given network task. */
    @WorkerThread
    public static ProductDetails load(@NonNull BeautyMode mode, @NonNull String skuGuid,
                                      @NonNull com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.Task task) {
        return load(mode, skuGuid);
    }
}
