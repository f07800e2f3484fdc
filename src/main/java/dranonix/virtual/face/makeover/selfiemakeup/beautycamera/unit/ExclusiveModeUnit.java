package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/**
 * Exclusive mode: the app runs for one exclusive-mode id (emid) and shows that id's SKUs. It is on
 * while an emid is stored.
 */
public final class ExclusiveModeUnit {
    private ExclusiveModeUnit() {
    }

    private static SharedPreferences prefs() {
        return Globals.getAppContext().getSharedPreferences("ExclusiveMode", Context.MODE_PRIVATE);
    }

    public static String getEmid() {
        return prefs().getString("EMID", "");
    }

    public static boolean isExclusiveMode() {
        return !TextUtils.isEmpty(getEmid());
    }

    /** The same as isExclusiveMode(), under the name that its callers use. */
    public static boolean isEnabled() {
        return isExclusiveMode();
    }

    /** The barcode that started exclusive mode, or "" when none did. */
    public static String getBarcodeId() {
        return prefs().getString("BARCODE_ID", "");
    }

    /** Leaves exclusive mode: the emid and its barcode are forgotten. */
    public static void leave() {
        prefs().edit().remove("EMID").remove("BARCODE_ID").apply();
    }
}
