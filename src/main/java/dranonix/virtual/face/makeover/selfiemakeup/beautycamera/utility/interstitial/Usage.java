package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.interstitial;

/**
 * Where an interstitial ad is preloaded or shown.
 */
public enum Usage {
    PRELOAD_INTERSTITIAL_SPLASH,
    PRELOAD_INTERSTITIAL_OPENING_TUTORIAL,
    SHOW_INTERSTITIAL_PAGE
}
