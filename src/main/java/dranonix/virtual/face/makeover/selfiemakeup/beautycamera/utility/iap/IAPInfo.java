package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap;

import android.content.Context;
import android.content.SharedPreferences;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/**
 * The user's purchase state as the app last learnt it, kept in the preferences. Nothing is
 * subscribed until a check says so.
 */
public final class IAPInfo {

    private static final String PREFERENCE_NAME = "IAP_INFO";
    private static final String SUBSCRIBED = "SUBSCRIBED";

    private static final IAPInfo INSTANCE = new IAPInfo();

    private IAPInfo() {
    }

    public static IAPInfo get() {
        return INSTANCE;
    }

    public static IAPInfo getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences preferences() {
        return Globals.getAppContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public boolean isSubscribed() {
        return preferences().getBoolean(SUBSCRIBED, false);
    }

    public void setSubscribed(boolean subscribed) {
        preferences().edit().putBoolean(SUBSCRIBED, subscribed).apply();
    }
}
