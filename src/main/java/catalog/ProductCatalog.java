/*
 * The products of a catalog (skincare.ProductCatalog), each entry also carrying the product as
 * its info panel shows it: names, prices and where to buy it.
 */
package catalog;

import androidx.annotation.NonNull;

import java.util.List;

public class ProductCatalog extends skincare.ProductCatalog {

    public ProductCatalog(List<skincare.ProductCatalog.ProductEntry> entries) {
        super(entries);
    }

    public static class ProductEntry extends skincare.ProductCatalog.ProductEntry {
        private final Product product;

        public ProductEntry(@NonNull Product product) {
            this.product = product;
        }

        public Product getProduct() {
            return product;
        }

        /** The same product, as the info panel reads it. */
        public Product getDetail() {
            return product;
        }
    }

    /** A product's texts and prices as formatted for showing; "" where it has none. */
    public static final class Product {
        private final String brandName;
        private final String productName;
        private final String itemName;
        private final String originalPrice;
        private final String sellingPrice;
        private final String buyUrl;

        public Product(@NonNull String brandName, @NonNull String productName, @NonNull String itemName,
                       @NonNull String originalPrice, @NonNull String sellingPrice, @NonNull String buyUrl) {
            this.brandName = brandName;
            this.productName = productName;
            this.itemName = itemName;
            this.originalPrice = originalPrice;
            this.sellingPrice = sellingPrice;
            this.buyUrl = buyUrl;
        }

        public String getBrandName() {
            return brandName;
        }

        public String getProductName() {
            return productName;
        }

        public String getItemName() {
            return itemName;
        }

        public String getOriginalPrice() {
            return originalPrice;
        }

        /** A product is on sale when it has an original price other than its selling price. */
        public boolean hasOriginalPrice() {
            return !originalPrice.isEmpty() && !originalPrice.equals(sellingPrice);
        }

        public String getSellingPrice() {
            return sellingPrice;
        }

        public String getBuyUrl() {
            return buyUrl;
        }

        // What the consultation's product panel reads.
        private String imageUrl = "";
        private String description = "";

        /** The product name. */
        public String getName() {
            return productName;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getDescription() {
            return description;
        }

        /** The price it sells at. */
        public String getPrice() {
            return sellingPrice;
        }
    }
}
