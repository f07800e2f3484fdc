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
    }
}
