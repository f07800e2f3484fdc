package adapters;

import android.content.Context;

import com.pfAD.AdAdapter;
import com.pfAD.PFADInitParam;
import com.pfAD.listener.AdEventCallback;

/**
 * A native ad, laid out by the app in its own views.
 */
public class NativeAdAdapter extends AdAdapter {

    /** The ad type code of this kind of ad. */
    public static final int AD_TYPE = 26;

    public NativeAdAdapter(Context context, PFADInitParam param, AdEventCallback callback) {
        super(context, param, callback, AD_TYPE);
    }
}
