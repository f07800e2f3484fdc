/*
 * "YMK_Page_View": a panel or page was shown; the page's name goes in as "source".
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

public class PageEvent extends AnalyticsEvent {

    private PageEvent(Builder builder) {
        super(builder);
    }

    public static final class Builder extends AnalyticsEvent.EventBuilder<Builder> {
        public Builder() {
            super("YMK_Page_View", "1");
        }

        public Builder withPage(String page) {
            return setSource(page);
        }

        public void send() {
            new PageEvent(this).logEvent();
        }
    }
}
