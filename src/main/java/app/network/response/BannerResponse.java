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
    public static class AdUnit implements ads.AdUnitConfig<BannerResponse.Banner>, banner.LauncherBanner<BannerResponse.Banner>, banner.LauncherBanner.AdUnit {
        public String adUnitId;
        public String adUnitType;
        public long lastModified;
        public List<BannerResponse.Banner> banners;
        /** Seconds that the unit shows before the next; 0 where the server set none. */
        public long rotationPeriod;
        public String adUnitVersion;
        /** How often one user is shown the unit; 0 for no limit. */
        public int maxDisplayCount;

        public List<BannerResponse.Banner> getBanners() {
            return banners != null ? banners : Collections.<BannerResponse.Banner>emptyList();
        }

        /** The unit's settings: the unit itself. */
        @Override
        public BannerResponse.AdUnit getInfo() {
            return this;
        }

        @Override
        public BannerResponse.AdUnit getAdUnit() {
            return this;
        }

        @Override
        public String getAdUnitId() {
            return adUnitId;
        }

        @Override
        public long getRotationPeriod() {
            return rotationPeriod;
        }

        @Override
        public String getAdUnitVersion() {
            return adUnitVersion;
        }

        @Override
        public int getMaxDisplayCount() {
            return maxDisplayCount;
        }
    }

    /** One banner; the times are in seconds, 0 where the server set none. */
    @Gsonlizable
    public static class Banner implements banner.LauncherBanner.Banner {
        public String bannerId;
        public String title;
        public String imageUrl;
        public String actionUrl;
        public long displayDuration;
        public long refreshInterval;
        public long rotationInterval;
        /** When the banner stops showing (ms since 1970); 0 for never. */
        public long endDate;
        public long lastModified;
        public String type;
        public String maxAppVersion;
        public String minAppVersion;

        @Override
        public String getAdUnitItemId() {
            return bannerId;
        }

        @Override
        public long getEndDate() {
            return endDate;
        }

        @Override
        public long getRotationMs() {
            return rotationInterval * 1000L;
        }

        @Override
        public String getAdImageUrl() {
            return imageUrl;
        }

        @Override
        public long getLastModified() {
            return lastModified;
        }

        @Override
        public String getType() {
            return type;
        }

        @Override
        public String getActionUrl() {
            return actionUrl;
        }

        @Override
        public String getMaxAppVersion() {
            return maxAppVersion;
        }

        @Override
        public String getMinAppVersion() {
            return minAppVersion;
        }
    }
}
