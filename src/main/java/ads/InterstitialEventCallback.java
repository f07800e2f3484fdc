package ads;

/** Told what happens to an in-page interstitial panel's ad (the ad network's event callback). */
public interface InterstitialEventCallback extends com.pfAD.listener.AdEventCallback {
}
