/*
 * Logs that a premium item's offer was shown on a page (a premium feature's offer, as
 * PremiumFeatureEvent logs it, with the page as its source).
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

public final class PremiumPromptEvent {
    private PremiumPromptEvent() {
    }

    public static final class Builder {
        private final PremiumFeatureEvent.Builder event = new PremiumFeatureEvent.Builder();

        public Builder withPage(String page) {
            event.setSource(page);
            return this;
        }

        public void send() {
            event.send();
        }
    }
}
