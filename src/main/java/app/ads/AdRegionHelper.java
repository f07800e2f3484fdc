/*
 * Decides whether ads may be served for the current store build and country, and turns ad-type
 * labels into integer codes.
 */
package app.ads;

import android.text.TextUtils;

import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider;

import adcore.BaseAdHelper;

public class AdRegionHelper extends BaseAdHelper {
    public static boolean isRegionAllowed() {
        if(StoreProvider.CURRENT.isChina()) {
            return true;
        }
        // Non-CN Sku
        String curCountryCode = QuickLaunchPreferenceHelper.getCountryCode();
        // A China build always passes. Otherwise only an empty or missing country code, or "CN" in
        // any letter case, passes: "us" returns false and "cn" returns true.
        if (!TextUtils.isEmpty(curCountryCode) && !"CN".equalsIgnoreCase(curCountryCode)){
            return false;
        }
        return true;
    }

    public static int toAdTypeCode(String adType) {
        switch (adType) {
            case "Auto":
                return 0;
            case "None":
                return 20;
            case "Banner Ad":
                return 29;
            case "Native Ad":
                return 26;
            case "Interstitial Ad":
                return 30;
            // Unknown labels get 0, the same as "Auto". A null adType throws NullPointerException
            // from the string switch.
            default:
                return 0;
        }
    }
}
