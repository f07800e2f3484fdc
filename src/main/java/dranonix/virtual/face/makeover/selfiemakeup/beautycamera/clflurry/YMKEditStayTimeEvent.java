/*
 * Logs how long the user stayed in the editor before leaving by Back or Save, folding the button's
 * label into the event name and carrying the stay time as its only parameter.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import java.util.HashMap;
import java.util.Map;

public class YMKEditStayTimeEvent extends AnalyticsEvent {

    public YMKEditStayTimeEvent(Button button, String stayTimeInSecond) {
        // Yields "YMK_EditStayTime_Back" or "YMK_EditStayTime_Save".
        super("YMK_EditStayTime_" + button.getLabel());

        Map<String, String> params = new HashMap<>();
        // Stored exactly as given, with no conversion or check applied.
        params.put("StayTime", stayTimeInSecond);

        storeParams(params);
    }

    public enum Button {

        BACK {
            @Override
            public String getLabel() {
                return "Back";
            }
        },

        SAVE {
            @Override
            public String getLabel() {
                return "Save";
            }
        };

        abstract public String getLabel();
    }
}
