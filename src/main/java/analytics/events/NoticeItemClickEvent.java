/*
 * Records a notice-item click, storing the numeric item id as a decimal string under "Notice Item
 * ID".
 */
package analytics.events;

import java.util.HashMap;
import java.util.Map;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.AnalyticsEvent;

public class NoticeItemClickEvent extends AnalyticsEvent {
    public NoticeItemClickEvent(long noticeItemId) {
        super("YMK_Notice_item_Clicks");
        Map<String, String> params = new HashMap<>();
        params.put("Notice Item ID", String.valueOf(noticeItemId));
        storeParams(params);
    }
}
