package app.network.response;

import androidx.annotation.NonNull;

import catalog.ProductCatalog;

/** A product card that a consultation shows: the product and the currency and prefix its prices are shown with. */
public final class ProductCardInfo {
    private ProductCardInfo() {
    }

    public static final class CardData {
        private final ProductCatalog.Product product;
        private final String prefix;
        private final String currency;

        public CardData(@NonNull ProductCatalog.Product product, @NonNull String prefix, @NonNull String currency) {
            this.product = product;
            this.prefix = prefix;
            this.currency = currency;
        }

        public ProductCatalog.Product getProduct() {
            return product;
        }

        public String getPrefix() {
            return prefix;
        }

        public String getCurrency() {
            return currency;
        }

        // The card's link (read from a card's JSON).
        private Link link;

        public Link getLink() {
            return link != null ? link : new Link();
        }
    }

    /** Where a card leads: its URL, null where it has none. */
    public static final class Link {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
