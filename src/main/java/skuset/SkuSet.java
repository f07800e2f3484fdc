package skuset;

/**
 * A hair-dye SKU set: a product line whose items each colour the hair with several palettes (an
 * ombre of them), with its version, dates of sale, vendor and category, and what its page shows.
 */
public final class SkuSet {
    private final String guid;
    private final String version;
    private final String startDate;
    private final String endDate;
    private final String vendor;
    private final String category;
    private final Info info;

    public SkuSet(String guid, String version, String startDate, String endDate, String vendor, String category, Info info) {
        this.guid = guid;
        this.version = version;
        this.startDate = startDate;
        this.endDate = endDate;
        this.vendor = vendor;
        this.category = category;
        this.info = info;
    }

    public String getGuid() {
        return guid;
    }

    public String getVersion() {
        return version;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getVendor() {
        return vendor;
    }

    public String getCategory() {
        return category;
    }

    public Info getInfo() {
        return info;
    }

    /** What the set's page shows: its name, picture and shopping address. */
    public static final class Info {
        public final String name;
        public final String thumbnail;
        public final String shoppingUrl;

        public Info(String name, String thumbnail, String shoppingUrl) {
            this.name = name;
            this.thumbnail = thumbnail;
            this.shoppingUrl = shoppingUrl;
        }
    }
}
