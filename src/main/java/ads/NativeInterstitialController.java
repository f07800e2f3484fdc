/*
 * Keeps at most one AdAdapter per Usage in an EnumMap. create and load put adapters in, show and
 * handleIntent read them, and release destroys them all and empties the map. An ad shows only when
 * its adapter reports isLoaded. handleIntent fits a ClosedCallback to the ad before showing it, so
 * the intent starts after the ad closes or fails to load.
 */
package ads;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.pfAD.AdAdapter;
import com.pfAD.PFADInitParam;
import com.pfAD.listener.AdEventCallback;

import java.util.EnumMap;
import java.util.Map;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.interstitial.Usage;

/**
 * Interstitials from the ad network's own library: one ad per usage (its placement is the
 * usage's name in lower case), loaded ahead; a screen opened through handleIntent waits for the
 * loaded ad to close, or opens at once when none is loaded.
 */
public class NativeInterstitialController implements InterstitialController {
    /** The network's code for a full-screen (interstitial) ad. */
    public static final int AD_TYPE = 27;

    private final Map<Usage, AdAdapter> ads = new EnumMap<>(Usage.class);

    @Override
    public LookEffectPanel create(Usage usage, InterstitialStateCallback stateCallback, InterstitialEventCallback eventCallback,
            int containerId, FragmentActivity activity, BaseFragmentActivity.Support support) {
        // put returns the adapter it replaces, which is destroyed so that only one stays live per
        // usage; for example, calling create twice for one usage keeps the second adapter and
        // destroys the first.
        AdAdapter previous = ads.put(usage, new AdAdapter(activity, new PFADInitParam(placement(usage)), eventCallback, AD_TYPE));
        if (previous != null) {
            previous.destroy();
        }
        // The returned panel holds nothing; the ad itself is reached through the map by usage.
        return new NoOpLookEffectPanel();
    }

    @Override
    public void load(Usage usage) {
        AdAdapter ad = ads.get(usage);
        // The first call for a usage only makes an adapter, with the app context and no callback;
        // a later call loads again only while nothing is loaded, so a ready ad is kept.
        if (ad == null) {
            ads.put(usage, new AdAdapter(Globals.getAppContext(), new PFADInitParam(placement(usage)), null, AD_TYPE));
        } else if (!ad.isLoaded()) {
            ad.load();
        }
    }

    @Override
    public void show(Usage usage) {
        AdAdapter ad = ads.get(usage);
        // With no adapter for the usage, or an ad that is not ready, nothing is shown.
        if (ad != null && ad.isLoaded()) {
            ad.bindView(null, null);
        }
    }

    @Override
    public void handleIntent(final Context context, final Intent intent, Usage usage) {
        AdAdapter ad = ads.get(usage);
        // Without a ready ad the screen opens at once, so a missing ad never holds up navigation.
        if (ad == null || !ad.isLoaded()) {
            context.startActivity(intent);
            return;
        }
        // The callback is set before show, so this ad's close or failure reaches it and starts the
        // intent.
        ad.setCallback(new ClosedCallback(() -> context.startActivity(intent)));
        show(usage);
    }

    @Override
    public void release() {
        // Every adapter is destroyed before the map is emptied; a later load for a usage starts
        // over with a new adapter.
        for (AdAdapter ad : ads.values()) {
            ad.destroy();
        }
        ads.clear();
    }

    private static String placement(Usage usage) {
        return usage.name().toLowerCase(java.util.Locale.US);
    }

    /** Runs the action once the shown ad closes (or fails). */
    private static final class ClosedCallback implements AdEventCallback {
        private final Runnable action;

        ClosedCallback(Runnable action) {
            this.action = action;
        }

        @Override
        public void onAdOpened() {
        }

        @Override
        public void onAdClosed(int adType, String placementId) {
            action.run();
        }

        /**
         * A failed load also starts the screen, so the user is not left waiting for an ad that
         * never comes.
         */
        @Override
        public void onAdLoadFailed(int adType, String placementId, int requestCount, int fillCount, boolean networkError, String errorCode) {
            action.run();
        }

        @Override
        public void onAdRequested(int adType, String placementId, int requestCount) {
        }

        @Override
        public void onAdClicked(int adType, String placementId) {
        }

        @Override
        public void onAdShown(String placementId) {
        }

        @Override
        public void onAdLoaded(int adType, String placementId, int requestCount, int fillCount) {
        }
    }
}
