// Stand-in for the ad network's library (com.pfAD): the base listener of an ad, whose events a
// screen overrides as it needs (failed, impression, loaded, closed, clicked); it is an
// AdStateListener, a show being the ad's impression. The network serves no ad here, so only
// failures come.
package com.pfAD;

public abstract class AdBase {

    public abstract static class Listener implements PFAdBase.AdListener {
        public void onAdFailed(int adType) {
        }

        public void onAdImpression(int adType) {
        }

        public void onAdLoaded(int adType) {
        }

        public void onAdClosed() {
        }

        public void onAdClicked(int adType) {
        }

        @Override
        public void onAdShow() {
            onAdImpression(0);
        }
    }
}
