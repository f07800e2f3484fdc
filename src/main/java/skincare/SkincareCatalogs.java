/*
 * References to skin-care brands and products by id and version: what a caller asks the skin-care
 * caches for.
 */
package skincare;

public final class SkincareCatalogs {
    private SkincareCatalogs() {
    }

    public static class BrandRef {
        private final String id;
        private final long version;

        public BrandRef(String id, long version) {
            this.id = id;
            this.version = version;
        }

        public String getId() {
            return id;
        }

        public long getVersion() {
            return version;
        }
    }

    public static class ProductRef {
        private final String id;
        private final long version;

        public ProductRef(String id, long version) {
            this.id = id;
            this.version = version;
        }

        public String getId() {
            return id;
        }

        public long getVersion() {
            return version;
        }
    }
}
