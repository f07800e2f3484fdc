package brand;

import org.json.JSONObject;

/**
 * A brand of the skin-care brand center: its id, name and icon, whether it is featured, and the
 * vendor and customer (brand account) that its products are sold for. NONE stands for no brand
 * chosen, ALL for every brand.
 */
public final class BrandItem {
    public static final BrandItem NONE = new BrandItem("", "", "", false, "", "");
    public static final BrandItem ALL = new BrandItem("all", "All", "", false, "", "");

    private final String id;
    private final String name;
    private final String iconUrl;
    private final boolean featured;
    private final String vendor;
    private final String customer;

    public BrandItem(String id, String name, String iconUrl, boolean featured, String vendor, String customer) {
        this.id = id;
        this.name = name;
        this.iconUrl = iconUrl;
        this.featured = featured;
        this.vendor = vendor;
        this.customer = customer;
    }

    /** A brand as the content server describes it. */
    public static BrandItem fromJson(JSONObject json) {
        return new BrandItem(json.optString("id"), json.optString("name"), json.optString("iconUrl"),
                json.optBoolean("featured"), json.optString("vendor"), json.optString("customer"));
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public boolean isFeatured() {
        return featured;
    }

    public String getVendor() {
        return vendor;
    }

    public String getCustomer() {
        return customer;
    }
}
