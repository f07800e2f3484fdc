/*
 * Notice page-view event that carries only its event name and adds no parameters of its own.
 */
package analytics.events;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.AnalyticsEvent;

public class PhotoViewNoticeEvent extends AnalyticsEvent {


    public PhotoViewNoticeEvent() {
        super("YMK_PageView_Notice");
    }

}
