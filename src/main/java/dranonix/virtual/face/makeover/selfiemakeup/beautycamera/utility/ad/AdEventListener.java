/*
 * Callback set for fill, impression, load, failure, show, click and dismiss events, on top of the
 * inherited state-change callback.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad;

/**
 * Receives the events of an ad in addition to its state changes.
 */
public interface AdEventListener extends ActivityCallbacks.StateListener {
    void onAdFilled(int adType);

    void onAdImpression();

    void onAdLoaded(int adType);

    void onAdFailed(int errorType);

    void onAdShown(int adType);

    void onAdClicked(int adType);

    void onAdDismissed(int adType);
}
