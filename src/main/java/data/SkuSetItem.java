package data;

/** A list of the hair-dye SKU sets that a live panel offers: the sets of one vendor, known by the vendor's name. */
public final class SkuSetItem {
    private final String guid;

    public SkuSetItem(String guid) {
        this.guid = guid;
    }

    public String getGuid() {
        return guid;
    }
}
