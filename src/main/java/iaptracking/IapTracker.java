package iaptracking;

import analytics.Analytics;

/** What the purchase funnel reports besides the store's own events. */
public final class IapTracker {
    private IapTracker() {
    }

    /** The user reached the web store page that ends the opening tutorial. */
    public static void onTutorialReachedEnd() {
        Analytics.logEvent("iap_tutorial_reached_end");
    }
}
