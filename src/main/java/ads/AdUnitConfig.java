package ads;

import java.util.List;

/** An ad unit of the banner server's answer, as the ad settings read it: its settings and its banners. */
public interface AdUnitConfig<B extends AdUnitConfig.Banner> {
    Info getInfo();

    List<B> getBanners();

    /** The unit's settings. */
    interface Info {
        String getAdUnitId();

        /** How long (seconds) the unit shows before the next one. */
        long getRotationPeriod();

        String getAdUnitVersion();

        /** How often one user is shown the unit; 0 for no limit. */
        int getMaxDisplayCount();
    }

    /** One banner of the unit. */
    interface Banner {
        String getAdUnitItemId();

        /** When the banner stops showing (ms since 1970); 0 for never. */
        long getEndDate();

        /** How long the banner shows before the next, in milliseconds. */
        long getRotationMs();

        String getAdImageUrl();

        long getLastModified();

        String getType();

        String getActionUrl();

        String getMaxAppVersion();

        String getMinAppVersion();
    }
}
