package ads;

/** Told how an in-page interstitial panel's ad stands (the ad network's state listener). */
public interface InterstitialStateCallback extends com.pfAD.listener.AdStateListener {
}
