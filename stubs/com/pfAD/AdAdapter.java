// Stand-in for the ad network's library (com.pfAD): an ad of one placement. The network serves no
// ad here: each load is requested and then fails with "no fill", which the callback is told on the
// main thread; nothing is ever loaded, shown or cached, and there is no ad view.
package com.pfAD;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.pfAD.listener.AdEventCallback;

public class AdAdapter {

    public static final String ERROR_NO_FILL = "NO_FILL";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int adType;
    private final String placementId;
    private AdEventCallback callback;
    private int requestCount;

    /** Starts loading the ad at once, as the network's ads do. */
    public AdAdapter(Context context, PFADInitParam param, AdEventCallback callback, int adType) {
        this.adType = adType;
        this.placementId = param.pfAdUnitId;
        this.callback = callback;
        load();
    }

    public void load() {
        requestCount++;
        final int count = requestCount;
        handler.post(() -> {
            AdEventCallback c = callback;
            if (c != null) {
                c.onAdRequested(adType, placementId, count);
                c.onAdLoadFailed(adType, placementId, count, 0, false, ERROR_NO_FILL);
            }
        });
    }

    public void setCallback(AdEventCallback callback) {
        this.callback = callback;
    }

    public boolean isLoaded() {
        return false;
    }

    public boolean isExpired() {
        return false;
    }

    public boolean isAdShown() {
        return false;
    }

    public boolean hasCachedAd() {
        return false;
    }

    public PFAdViewResult bindView(ViewGroup container, View anchor) {
        return PFAdViewResult.newResult().withError(PFAdViewResult.ViewError.AD_NULL);
    }

    public View createView(ViewGroup container, int layoutId) {
        return null;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void detach() {
    }

    public void destroy() {
        callback = null;
    }
}
