/*
 * Skin-care products, each with its id and version, as the server sends them and as they are
 * cached one by one.
 */
package skincare;

import java.util.ArrayList;
import java.util.List;

public class ProductCatalog {
    private final List<ProductEntry> entries;

    public ProductCatalog(List<ProductEntry> entries) {
        this.entries = new ArrayList<>(entries);
    }

    public List<ProductEntry> getEntries() {
        return entries;
    }

    public static class ProductEntry {
        private String id;
        private long version;

        public String getId() {
            return id;
        }

        public long getVersion() {
            return version;
        }

        private Brand brand;

        /** The product's brand; a brand with no id when the product names none. */
        public Brand getBrand() {
            return brand != null ? brand : new Brand();
        }
    }

    /** A skin-care brand. */
    public static class Brand {
        private String id;

        public String getId() {
            return id == null ? "" : id;
        }
    }
}
