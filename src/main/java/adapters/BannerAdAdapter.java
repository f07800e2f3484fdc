package adapters;

import android.app.Activity;

import com.pfAD.AdAdapter;
import com.pfAD.PFADInitParam;
import com.pfAD.listener.AdEventCallback;

/**
 * A banner ad of a screen.
 */
public class BannerAdAdapter extends AdAdapter {

    /** The ad type code of this kind of ad. */
    public static final int AD_TYPE = 29;

    public BannerAdAdapter(Activity context, PFADInitParam param, AdEventCallback callback) {
        super(context, param, callback, AD_TYPE);
    }
}
