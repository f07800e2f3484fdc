package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad;

/**
 * The ad shown when the app is opened. The ad network serves no ad, so none is ever showing.
 */
public final class AppOpenAdUtil {
    public static final AppOpenAdUtil INSTANCE = new AppOpenAdUtil();

    private AppOpenAdUtil() {
    }

    /** Whether the app-open ad is on screen: no ad is served, so never. */
    public boolean isShowing() {
        return false;
    }

}
