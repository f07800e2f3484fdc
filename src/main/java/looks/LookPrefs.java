/*
 * The look of the current edit, and what the app keeps about a look's shop page: its link and the
 * SKU it sells, in the app's preferences.
 */
package looks;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.pf.common.utility.Log;
import com.pf.ymk.model.YMKPrimitiveData;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;

public final class LookPrefs {
    private static final String TAG = "LookPrefs";
    private static final String PREFS = "look_prefs";
    private static final String SHOP_URL = ".shop_url";
    private static final String SKU_GUID = ".sku_guid";

    private LookPrefs() {
    }

    private static SharedPreferences prefs() {
        return Globals.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The look that the current edit applies; "" when it applies none. */
    public static String getLookGuid() {
        MakeupState state = StatusManager.getInstance().getMakeupState();
        String guid = state != null ? state.getLookGuid() : null;
        return guid != null ? guid : "";
    }

    /** The look now on the photo (the current edit's look); "" when none. */
    public static String getActiveLookGuid() {
        return getLookGuid();
    }

    /** Where the look comes from (built in, downloaded, ...), as the stored look says. */
    public static YMKPrimitiveData.SourceType getLookType(String lookGuid) {
        return PanelDataCenter.getTrimmedLook(lookGuid).getSourceType();
    }

    /** The stored look's name. */
    public static String getLookName(String lookGuid) {
        return PanelDataCenter.getLookName(PanelDataCenter.getTrimmedLook(lookGuid));
    }

    /** Whether a shop page is known for the look. */
    public static boolean hasShopLink(String lookGuid) {
        return !TextUtils.isEmpty(lookGuid) && !TextUtils.isEmpty(prefs().getString(lookGuid + SHOP_URL, null));
    }

    /** The look's shop page; "" when none is known. */
    public static String getShopUrl(String lookGuid) {
        return TextUtils.isEmpty(lookGuid) ? "" : prefs().getString(lookGuid + SHOP_URL, "");
    }

    /** Whether the look can be bought: it has a shop page. */
    public static boolean isShoppableLook(String lookGuid) {
        return hasShopLink(lookGuid);
    }

    /** The SKU that the look's shop page sells; "" when none is known. */
    public static String getLookSkuGuid(String lookGuid) {
        return TextUtils.isEmpty(lookGuid) ? "" : prefs().getString(lookGuid + SKU_GUID, "");
    }

    /** Opens the look's shop page; does nothing when the look has none. */
    public static void openShop(Activity activity, String lookGuid) {
        if (!hasShopLink(lookGuid)) {
            return;
        }
        Uri uri = Uri.parse(prefs().getString(lookGuid + SHOP_URL, ""));
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no app opens " + uri, e);
        }
    }
}
