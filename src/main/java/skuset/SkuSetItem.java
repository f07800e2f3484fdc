package skuset;

/**
 * One item of a hair-dye SKU set: its guid, its place in the set, and its details (its picture,
 * the ombre's range and line offset, and the palettes it is coloured with as a JSON list of colour
 * references).
 */
public final class SkuSetItem implements dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuItem {
    private final String skuSetGuid;
    private final String guid;
    private final int order;
    private final Details details;

    private SkuSetItem(Builder builder) {
        skuSetGuid = builder.skuSetGuid;
        guid = builder.guid;
        order = builder.order;
        details = builder.details;
    }

    public String getSkuSetGuid() {
        return skuSetGuid;
    }

    @Override
    public String getGuid() {
        return guid;
    }

    public int getOrder() {
        return order;
    }

    public Details getDetails() {
        return details;
    }

    /** The details, which hold the item's ombre (the SKU manager's name). */
    @Override
    public Details getOmbreInfo() {
        return details;
    }

    /** The item's picture, ombre and colour references (a JSON list of ColorReference). */
    public static final class Details {
        public final String thumbnail;
        public final float ombreRange;
        public final float ombreLineOffset;
        public final String colorReferences;

        public Details(String thumbnail, float ombreRange, float ombreLineOffset, String colorReferences) {
            this.thumbnail = thumbnail;
            this.ombreRange = ombreRange;
            this.ombreLineOffset = ombreLineOffset;
            this.colorReferences = colorReferences;
        }
    }

    /** One palette the item is coloured with: the palette's colour at an index, with the hair's shine and the colour's. */
    public static final class ColorReference {
        public final String paletteGuid;
        public final int paletteColorIndex;
        public final int hairShineIntensity;
        public final int shineIntensity;

        public ColorReference(String paletteGuid, int paletteColorIndex, int hairShineIntensity, int shineIntensity) {
            this.paletteGuid = paletteGuid;
            this.paletteColorIndex = paletteColorIndex;
            this.hairShineIntensity = hairShineIntensity;
            this.shineIntensity = shineIntensity;
        }
    }

    public static final class Builder {
        private final String skuSetGuid;
        private String guid = "";
        private int order;
        private Details details = new Details("", 0f, 0f, "[]");

        public Builder(String skuSetGuid) {
            this.skuSetGuid = skuSetGuid;
        }

        public Builder setGuid(String guid) {
            this.guid = guid;
            return this;
        }

        public Builder setOrder(int order) {
            this.order = order;
            return this;
        }

        public Builder setDetails(Details details) {
            this.details = details;
            return this;
        }

        public SkuSetItem build() {
            return new SkuSetItem(this);
        }
    }
}
