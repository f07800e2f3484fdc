package about;

/**
 * The version that the about page shows: the version name and the build number (version code).
 */
public final class AppVersionInfo {
    private AppVersionInfo() {
    }

    public static String getVersionName() {
        return buildinfo.BuildInfo.getVersionName();
    }

    public static long getBuildNumber() {
        return buildinfo.BuildInfo.getVersionCode();
    }
}
