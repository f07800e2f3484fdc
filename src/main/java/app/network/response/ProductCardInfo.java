/*
 * A product card of a consultation: the product shown (name, brand, picture, text, buy address)
 * and the card's link. Read from JSON with Gson, and written back the same way to hand a card to
 * a fragment.
 */
package app.network.response;

public class ProductCardInfo {

    public static class CardData {
        private Product product;
        private Link link;

        public Product getProduct() {
            return product != null ? product : new Product();
        }

        public Link getLink() {
            return link != null ? link : new Link();
        }
    }

    public static class Product {
        private String name;
        private String itemName;
        private String brandName;
        private String imageUrl;
        private String description;
        private String buyUrl;

        public String getName() {
            return name;
        }

        public String getItemName() {
            return itemName;
        }

        public String getBrandName() {
            return brandName;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getDescription() {
            return description;
        }

        public String getBuyUrl() {
            return buyUrl;
        }
    }

    public static class Link {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
