package banner;

/** The launcher banner being downloaded (LauncherBannerManager sets it), by its name, for error messages. */
public final class BannerInfo {
    private static volatile String bannerName = "";

    private BannerInfo() {
    }

    public static String getBannerName() {
        return bannerName;
    }

    static void setBannerName(String name) {
        bannerName = name == null ? "" : name;
    }
}
