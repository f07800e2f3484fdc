package shop;

/** The lists of shop-the-look items that the content server keeps: the launcher's placed looks and the makeup collections. */
public enum ShopTheLookType {
    LAUNCHER("launcher"),
    COLLECTION("collection");

    /** The list's name in the call. */
    public final String value;

    ShopTheLookType(String value) {
        this.value = value;
    }
}
