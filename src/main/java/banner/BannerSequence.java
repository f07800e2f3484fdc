package banner;

/**
 * Where in the launcher's banner sequence a banner was shown; the ad banner has its own place.
 */
public enum BannerSequence {
    LAUNCHER_AD("launcher_ad");

    private final String name;

    BannerSequence(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
