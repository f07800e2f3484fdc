// Stand-in for the ad network's library (com.pfAD): what an ad tells its owner.
package com.pfAD.listener;

public interface AdEventCallback {
    void onAdOpened();

    void onAdClosed(int adType, String placementId);

    void onAdLoadFailed(int adType, String placementId, int requestCount, int fillCount, boolean networkError, String errorCode);

    void onAdRequested(int adType, String placementId, int requestCount);

    void onAdClicked(int adType, String placementId);

    void onAdShown(String placementId);

    void onAdLoaded(int adType, String placementId, int requestCount, int fillCount);
}
