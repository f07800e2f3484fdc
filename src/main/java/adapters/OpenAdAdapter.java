package adapters;

import android.content.Context;

import com.pfAD.AdAdapter;
import com.pfAD.PFADInitParam;
import com.pfAD.listener.AdEventCallback;

/**
 * An app-open ad, shown when the app comes to the front.
 */
public class OpenAdAdapter extends AdAdapter {

    /** The ad type code of this kind of ad. */
    public static final int AD_TYPE = 31;

    public OpenAdAdapter(Context context, PFADInitParam param, AdEventCallback callback) {
        super(context, param, callback, AD_TYPE);
    }

    /** Whether an ad was loaded ahead and is ready to show. */
    public boolean hasPreloadedAd() {
        return isLoaded();
    }
}
