/*
 * Records a makeup-tips category click, storing the numeric category id as a decimal string under
 * CategoryID.
 */
package analytics.events;

import java.util.HashMap;
import java.util.Map;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.AnalyticsEvent;

public class MakeupTipsCategoryClickEvent extends AnalyticsEvent {
    public MakeupTipsCategoryClickEvent(long categoryId) {
        super("YMK_MakeupTipsCategory_Clicks");

        Map<String, String> params = new HashMap<>();
        params.put("CategoryID", String.valueOf(categoryId));

        storeParams(params);
    }
}
