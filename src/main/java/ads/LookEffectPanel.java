package ads;

/** An interstitial ad shown as a panel inside a screen's container. */
public interface LookEffectPanel {
}
