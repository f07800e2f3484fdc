package data;

/** A group of hair-dye SKU sets that the SKU unit lists: the sets of one category, known by the category. */
public final class SkuSetItem {
    private final String guid;

    public SkuSetItem(String guid) {
        this.guid = guid;
    }

    public String getGuid() {
        return guid;
    }
}
