/*
 * Records a makeup tips video click with its category and video ids, both stored as given, nulls
 * included.
 */
package analytics.events;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.AnalyticsEvent;

import java.util.HashMap;
import java.util.Map;

public class MakeupTipsVideoClick extends AnalyticsEvent {

    public MakeupTipsVideoClick(String categoryId, String videoId) {
        super("YMK_Click_MakeupTipsVideo");

        Map<String, String> params = new HashMap<>();
        params.put("category_id", categoryId);
        params.put("video_id", videoId);
        storeParams(params);
    }
}
