/*
 * Builds the "YMK_Upgrade_Notice" analytics event in a single constructor call, with version 1,
 * the page, the operation and a times value passed as text. Page and Operation each supply both
 * the reported value and the key it is stored under.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import java.util.HashMap;
import java.util.Map;

public class YMKUpgradeNoticeEvent extends AnalyticsEvent {
    public enum Page {
        home("home"),
        others("others"),
        ;
        private final String value;

        Page(String value) {
            this.value = value;
        }

        /**
         * Static and takes the page as an argument, so a null page throws NullPointerException
         * here.
         */
        public static String getValue(Page page) {
            return page.value;
        }

        public static final String getPageKey() {
            return "page";
        }
    }

    public enum Operation {
        show("show"),
        upgrade("upgrade"),
        cancel("cancel"),
        ;
        private final String value;

        Operation(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public static final String getOperationKey() {
            return "operation";
        }
    }

    public YMKUpgradeNoticeEvent(Page page, Operation operation, String times) {
        super("YMK_Upgrade_Notice");

        Map<String, String> call_eventParams = new HashMap<String, String>();
        call_eventParams.put("ver", "1");
        call_eventParams.put(Page.getPageKey(), Page.getValue(page));
        call_eventParams.put(Operation.getOperationKey(), operation.getValue());
        // times is stored as given, without parsing or checking.
        call_eventParams.put("times", times);

        storeParams(call_eventParams);
    }
}
