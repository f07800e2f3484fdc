// Stand-in for the ad network's library (com.pfAD): what an ad controller tells the screen.
package com.pfAD.listener;

public interface AdStateListener {
    void onAdOpen();

    void onAdClose(int adType);

    void onAdLoadFail(int adType);

    void onAdClick(int adType);

    void onAdShow();

    void onAdFill(int adType);

    void onAdPendingShow(int adType);
}
