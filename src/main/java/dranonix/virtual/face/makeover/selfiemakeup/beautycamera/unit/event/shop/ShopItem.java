/*
 * One shop entry on the launcher: images, links and where it is promoted. Built with Builder.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.event.shop;

/**
 * An immutable shop entry whose fields are copied once from a Builder; the constructor is
 * package-private, so code in other packages builds one through Builder.
 */
public final class ShopItem {

    public enum PromotionPlace {
        /**
         * The only promotion place; its value string is the Builder's default for promotionPlace.
         */
        PROMOTE_NATURAL("natural");

        private final String value;

        PromotionPlace(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public final String guid;
    public final String actionImageUrl;
    public final String thumbnailUrl;
    public final String actionLink;
    /**
     * Held as a plain string, so it holds whatever the Builder was given, not only a
     * PromotionPlace value.
     */
    public final String promotionPlace;
    public final boolean inplace;
    public final String notInplaceActionImageUrl;
    public final String notInplaceActionLink;

    ShopItem(Builder builder) {
        guid = builder.guid;
        actionImageUrl = builder.actionImageUrl;
        thumbnailUrl = builder.thumbnailUrl;
        actionLink = builder.actionLink;
        promotionPlace = builder.promotionPlace;
        inplace = builder.inplace;
        notInplaceActionImageUrl = builder.notInplaceActionImageUrl;
        notInplaceActionLink = builder.notInplaceActionLink;
    }

    /**
     * Only guid is required; every other field starts at a default, so build() works after any
     * subset of setters, and each setter returns the Builder for chaining.
     */
    public static final class Builder {
        final String guid;
        /**
         * Unset strings stay empty rather than null, and inplace stays false.
         */
        String actionImageUrl = "";
        String thumbnailUrl = "";
        String actionLink = "";
        String promotionPlace = PromotionPlace.PROMOTE_NATURAL.getValue();
        boolean inplace;
        String notInplaceActionImageUrl = "";
        String notInplaceActionLink = "";

        public Builder(String guid) {
            this.guid = guid;
        }

        public Builder actionImageUrl(String value) {
            actionImageUrl = value;
            return this;
        }

        public Builder thumbnailUrl(String value) {
            thumbnailUrl = value;
            return this;
        }

        public Builder actionLink(String value) {
            actionLink = value;
            return this;
        }

        public Builder promotionPlace(String value) {
            promotionPlace = value;
            return this;
        }

        public Builder inplace(boolean value) {
            inplace = value;
            return this;
        }

        public Builder notInplaceActionImageUrl(String value) {
            notInplaceActionImageUrl = value;
            return this;
        }

        public Builder notInplaceActionLink(String value) {
            notInplaceActionLink = value;
            return this;
        }

        /**
         * Each call makes a new ShopItem from the Builder's current values, so one Builder can
         * build several items.
         */
        public ShopItem build() {
            return new ShopItem(this);
        }
    }
}
