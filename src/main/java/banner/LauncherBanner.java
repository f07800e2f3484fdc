package banner;

import java.util.List;

import ads.AdUnitConfig;

/** The launcher's banner unit, as the second test settings page reads it: the unit and its banners. */
public interface LauncherBanner<B extends LauncherBanner.Banner> {
    AdUnit getAdUnit();

    List<B> getBanners();

    /** The unit's settings. */
    interface AdUnit extends AdUnitConfig.Info {
    }

    /** One banner of the unit. */
    interface Banner extends AdUnitConfig.Banner {
    }
}
