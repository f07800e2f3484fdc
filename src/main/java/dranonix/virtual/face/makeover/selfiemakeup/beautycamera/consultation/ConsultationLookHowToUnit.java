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

    // --- part camera ---

    private static android.content.SharedPreferences prefs() {
        return dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals.getAppContext()
                .getSharedPreferences("ConsultationLookHowTo", android.content.Context.MODE_PRIVATE);
    }

    /** Whether the brand gave how-to steps for the look. */
    public static boolean hasHowTo(String lookGuid) {
        return !android.text.TextUtils.isEmpty(getHowTo(lookGuid));
    }

    /** The how-to steps the brand gave for the look; "" when none. */
    public static String getHowTo(String lookGuid) {
        return prefs().getString(lookGuid, "");
    }
}
