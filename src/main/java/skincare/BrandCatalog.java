/*
 * Skin-care brands, each with its id and version, as the server sends them and as they are
 * cached one by one.
 */
package skincare;

import java.util.ArrayList;
import java.util.List;

public class BrandCatalog {
    private final List<BrandEntry> entries;

    public BrandCatalog(List<BrandEntry> entries) {
        this.entries = new ArrayList<>(entries);
    }

    public List<BrandEntry> getEntries() {
        return entries;
    }

    public static class BrandEntry {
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
