package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap;

import android.content.Context;
import android.content.SharedPreferences;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/**
 * What the user has bought, as the billing store last reported it and the app recorded it: a
 * one-time purchase or a running subscription. Nothing is recorded until the store reports it.
 */
public final class IAPInfo {

    private static final String PREFS = "iap_info";
    private static final String KEY_PURCHASED = "purchased";
    private static final String KEY_SUBSCRIBED = "subscribed";

    private static final IAPInfo INSTANCE = new IAPInfo();

    private IAPInfo() {
    }

    public static IAPInfo getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return Globals.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** A one-time purchase of the full version. */
    public boolean isPurchased() {
        return prefs().getBoolean(KEY_PURCHASED, false);
    }

    public boolean isSubscribed() {
        return prefs().getBoolean(KEY_SUBSCRIBED, false);
    }

    /** Paid in either way. */
    public boolean isPremium() {
        return isPurchased() || isSubscribed();
    }

    public boolean isFreeUser() {
        return !isPremium();
    }
}
