package promotion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The cross-promotion banners that the content server offers now (none when it offers none). */
public final class CrossPromotion {
    /** A banner of the offer: a banner item under the name the editor gives it. */
    public static class CrossPromotionBanner extends banner.CrossPromotionBanner.Item {
        public CrossPromotionBanner(String id, String url, String title, String description, String actionText,
                                    banner.CrossPromotionBanner.Icon icon) {
            super(id, url, title, description, actionText, icon);
        }
    }

    private final List<CrossPromotionBanner> banners;

    public CrossPromotion(List<CrossPromotionBanner> banners) {
        this.banners = Collections.unmodifiableList(new ArrayList<>(banners));
    }

    public List<CrossPromotionBanner> getBanners() {
        return banners;
    }
}
