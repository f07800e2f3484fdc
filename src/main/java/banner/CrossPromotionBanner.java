package banner;

import androidx.annotation.Nullable;

/** The banners that the editor shows for the maker's other apps. */
public final class CrossPromotionBanner {
    private CrossPromotionBanner() {
    }

    /** One banner: what it says, its icon and the link that a tap opens. */
    public static class Item {
        private final String id;
        private final String url;
        private final String title;
        private final String description;
        private final String actionText;
        @Nullable
        private final Icon icon;

        public Item(String id, String url, String title, String description, String actionText, @Nullable Icon icon) {
            this.id = id;
            this.url = url;
            this.title = title;
            this.description = description;
            this.actionText = actionText;
            this.icon = icon;
        }

        public String getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getActionText() {
            return actionText;
        }

        @Nullable
        public Icon getIcon() {
            return icon;
        }
    }

    /** A banner's icon, by its image address. */
    public static final class Icon {
        private final String imageUrl;

        public Icon(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
