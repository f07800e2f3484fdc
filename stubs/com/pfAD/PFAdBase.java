// Stand-in for the ad network's library (com.pfAD): the listener of an ad as the library names its
// events (clicked, failed, loaded, closed), which is an AdStateListener: a fill is "loaded", a load
// failure "failed", a close "closed". The network serves no ad here, so only failures come.
package com.pfAD;

import com.pfAD.listener.AdStateListener;

public abstract class PFAdBase {

    public interface AdListener extends AdStateListener {
        void onAdClicked(int adType);

        void onAdFailed(int adType);

        void onAdLoaded(int adType);

        void onAdClosed();

        @Override
        default void onAdOpen() {
        }

        @Override
        default void onAdClose(int adType) {
            onAdClosed();
        }

        @Override
        default void onAdLoadFail(int adType) {
            onAdFailed(adType);
        }

        @Override
        default void onAdClick(int adType) {
            onAdClicked(adType);
        }

        @Override
        default void onAdShow() {
        }

        @Override
        default void onAdFill(int adType) {
            onAdLoaded(adType);
        }

        @Override
        default void onAdPendingShow(int adType) {
        }
    }
}
