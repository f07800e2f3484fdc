/*
 * The content server's banners, read field by field with the shared Gson: per ad unit its id, type,
 * last change and banners; each banner with its picture, link and how long it shows.
 */
package app.network.response;

import com.pf.common.gson.Gsonlizable;

import java.util.Collections;
import java.util.List;

@Gsonlizable
public class BannerResponse extends JsonResponseBase {
    public String status;
    public List<AdUnit> results;

    /** The ad units of the answer; none when it has none. */
    public List<AdUnit> getAdUnits() {
        return results != null ? results : Collections.<AdUnit>emptyList();
    }

    @Gsonlizable
    public static class AdUnit {
        public String adUnitId;
        public String adUnitType;
        public long lastModified;
        public List<Banner> banners;

        public List<Banner> getBanners() {
            return banners != null ? banners : Collections.<Banner>emptyList();
        }
    }

    /** One banner; the times are in seconds, 0 where the server set none. */
    @Gsonlizable
    public static class Banner {
        public String bannerId;
        public String title;
        public String imageUrl;
        public String actionUrl;
        public long displayDuration;
        public long refreshInterval;
        public long rotationInterval;
    }
}
