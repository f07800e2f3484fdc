/*
 * Products of a consultation's catalog: an entry with the product's details (name, brand,
 * picture, text, prices, buy address). Read from JSON with Gson, and written back the same way to
 * hand an entry to a fragment.
 */
package catalog;

import android.text.TextUtils;

public class ProductCatalog {

    public static class ProductEntry {
        private Product product;

        public Product getProduct() {
            return product != null ? product : new Product();
        }

        /** The same details as getProduct. */
        public Product getDetail() {
            return getProduct();
        }
    }

    public static class Product {
        private String name;
        private String brandName;
        private String imageUrl;
        private String description;
        private String originalPrice;
        private String sellingPrice;
        private String buyUrl;

        public String getName() {
            return name;
        }

        public String getProductName() {
            return name;
        }

        public String getBrandName() {
            return brandName;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getDescription() {
            return description;
        }

        /** The price the product sells at. */
        public String getPrice() {
            return sellingPrice;
        }

        public String getSellingPrice() {
            return sellingPrice;
        }

        public String getOriginalPrice() {
            return originalPrice;
        }

        public boolean hasOriginalPrice() {
            return !TextUtils.isEmpty(originalPrice);
        }

        public String getBuyUrl() {
            return buyUrl;
        }
    }
}
