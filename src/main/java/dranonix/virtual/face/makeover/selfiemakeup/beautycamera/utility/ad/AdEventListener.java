/*
 * Callback set for fill, impression, load, failure, show, click and dismiss events, on top of the
 * inherited state-change callback.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad;

/**
 * Receives the events of an ad in addition to its state changes.
 */
public interface AdEventListener extends ActivityCallbacks.StateListener {
    /** The ad's state changed; a listener that follows the events alone leaves it. */
    @Override
    default void onStateChanged() {
    }

    /** The ad filled; its load is told as well (onAdLoaded). */
    default void onAdFilled(int adType) {
    }

    void onAdImpression();

    void onAdLoaded(int adType);

    void onAdFailed(int errorType);

    void onAdShown(int adType);

    void onAdClicked(int adType);

    void onAdDismissed(int adType);

    /** The ad opened full screen. */
    default void onAdOpened(int adType) {
    }

    /** The ad is being brought up to date (AdController.refresh). */
    default void onAdRefresh() {
    }
}
