package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.skincare.unit;

/** A skin-care product that the diary and the acne camera show, from the server's description. */
public final class Product {
    /** The skin concern that a brand center product treats. */
    public enum Type {
        SPOT,
        WRINKLE,
        TEXTURE,
        DARK_CIRCLE
    }

    private final SkinCareDaily.Product data;

    public Product(SkinCareDaily.Product data) {
        this.data = data;
    }

    public String getId() {
        return data.id;
    }

    public String getName() {
        return data.name;
    }

    public String getImageUrl() {
        return data.imageUrl;
    }

    public String getBrandName() {
        return data.brandName;
    }

    public String getBrandIconUrl() {
        return data.brandIconUrl;
    }

    /** The product's page. */
    public String getMoreInfoUrl() {
        return data.moreInfoUrl;
    }

    /** The same as getMoreInfoUrl. */
    public String getMoreUrl() {
        return getMoreInfoUrl();
    }

    /** The page that tells more of the concern that the product treats. */
    public String getReadMoreUrl() {
        return data.readMoreUrl;
    }

    /** Where the product is sold. */
    public String getStoreUrl() {
        return data.storeUrl;
    }

    /** Whether it can be put in the app's shopping cart. */
    public boolean isShoppable() {
        return data.shoppable;
    }

    public boolean isSoldOut() {
        return data.soldOut;
    }

    /** The care routine that the product belongs to. */
    public String getRoutineId() {
        return data.routineId;
    }

    /** The same as getRoutineId. */
    public String getRoutine() {
        return getRoutineId();
    }
}
