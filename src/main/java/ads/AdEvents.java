package ads;

/** The events of the app's ads. */
public final class AdEvents {
    private AdEvents() {
    }

    /** Told when an ad of a unit is shown or clicked. */
    public interface ClickListener {
        void onAdClicked(String unitId, String adId);

        void onAdShown(String unitId, String adId);
    }
}
