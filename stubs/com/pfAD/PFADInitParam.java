// Stand-in for the ad network's library (com.pfAD): the parameters of one ad placement, the
// placement id and the network's unit id for each kind of ad.
package com.pfAD;

public class PFADInitParam {
    public String pfAdUnitId;
    public String admobNativeId;
    public String admobBannerId;
    public String admobInterstitialId;
    public String admobOpenAdId;

    public PFADInitParam(String pfAdUnitId) {
        this.pfAdUnitId = pfAdUnitId;
    }
}
