/*
 * Logs the download popup event. The constructor takes an Operation, passes version "2" and the
 * operation's string to createVersionOperationMap, and then stores that map. Note that LOG_IN
 * reports "login".
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import java.util.Map;

public class YMKPopupDownloadEvent extends AnalyticsEvent {
    public enum Operation {
        SHOW("show"),
        CONNECT_WITH_SOCIAL("connect_with_social"),
        SIGN_UP("sign_up"),
        CANCEL("cancel"),
        LOG_IN("login"),
        OTHERS("others");

        private final String name;

        Operation(String value) {
            name = value;
        }

        public String getName() {
            return name;
        }
    }

    public YMKPopupDownloadEvent(Operation operation) {
        super("YMK_Popup_Download");
        Map<String, String> params = createVersionOperationMap("2", operation.getName());
        storeParams(params);
    }
}
