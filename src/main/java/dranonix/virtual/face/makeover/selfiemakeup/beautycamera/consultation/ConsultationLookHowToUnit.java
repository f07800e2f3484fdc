package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation;

/**
 * The how-to and shopping side of a consultation look.
 */
public final class ConsultationLookHowToUnit {

    private ConsultationLookHowToUnit() {
    }

    /** The button a look tile offers: a shopping cart or a free gift. */
    public enum LookButtonType {
        SHOPPING_CART,
        FREE_GIFT
    }

    private static android.content.SharedPreferences prefs() {
        return dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals.getAppContext()
                .getSharedPreferences("ConsultationLookHowTo", android.content.Context.MODE_PRIVATE);
    }

    /** Keeps the look whose how-to the consultation shows; "" for none. */
    public static void setLookGuid(String lookGuid) {
        prefs().edit().putString("LOOK_GUID", lookGuid).apply();
    }

    /** Whether the brand gave how-to steps for the look. */
    public static boolean hasHowTo(String lookGuid) {
        return !android.text.TextUtils.isEmpty(getHowTo(lookGuid));
    }

    /** The how-to steps the brand gave for the look; "" when none. */
    public static String getHowTo(String lookGuid) {
        return prefs().getString(lookGuid, "");
    }

    // The consultation look's shop.

    /** The consultation look on the photo: the look the edit applies in consultation mode; "" otherwise. */
    public static String getLookGuid() {
        return ConsultationModeUnit.isConsultationMode() ? looks.LookPrefs.getLookGuid() : "";
    }

    /** Where the look comes from (built in, downloaded, ...), as the event names it. */
    public static String getLookType(String lookGuid) {
        return looks.LookPrefs.getLookType(lookGuid).toString();
    }

    /** The brand's shop page of the look; "" when none is known. */
    public static String getShopUrl(String lookGuid) {
        return looks.LookPrefs.getShopUrl(lookGuid);
    }

    /** Opens the shop page; does nothing without one. */
    public static void openShopUrl(android.app.Activity activity, String url) {
        if (android.text.TextUtils.isEmpty(url)) {
            return;
        }
        try {
            activity.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url)));
        } catch (android.content.ActivityNotFoundException e) {
            com.pf.common.utility.Log.w("ConsultationLookHowToUnit", "no app opens " + url, e);
        }
    }
}
