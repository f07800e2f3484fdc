package adapters;

import android.app.Activity;

import com.pfAD.AdAdapter;
import com.pfAD.PFADInitParam;
import com.pfAD.listener.AdEventCallback;

/**
 * A full-screen (interstitial) ad shown over a screen.
 */
public class InterstitialAdAdapter extends AdAdapter {

    /** The ad type code of this kind of ad. */
    public static final int AD_TYPE = 30;

    public InterstitialAdAdapter(Activity context, PFADInitParam param, AdEventCallback callback) {
        super(context, param, callback, AD_TYPE);
    }
}
