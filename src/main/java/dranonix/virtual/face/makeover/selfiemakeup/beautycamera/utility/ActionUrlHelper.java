package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility;

/** The app's own action URLs ("ymk://action..."): links that ask the app to do something. */
public final class ActionUrlHelper {

    private static final String ACTION_URL_START = "ymk://action";

    private ActionUrlHelper() {
    }

    public static boolean isActionUrl(String url) {
        return url != null && url.regionMatches(true, 0, ACTION_URL_START, 0, ACTION_URL_START.length());
    }
}
