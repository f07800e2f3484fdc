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
    }
}
