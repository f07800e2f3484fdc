/*
 * Collects skincare preview parameters in a Builder and logs them as YMK_Skincare_Preview.
 * builder(operation) seeds the map, the chained setters add keys, and send wraps the map in a new
 * event and logs it.
 */
package analytics.events;

import java.util.HashMap;
import java.util.Map;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.AnalyticsEvent;

/**
 * SkinCare preview function events.
 */
public class SkincarePreviewEvent extends AnalyticsEvent {

    public SkincarePreviewEvent(Map<String, String> params) {
        super("YMK_Skincare_Preview");

        storeParams(params);
    }

    public static Builder builder(String operation) {
        return new Builder(operation);
    }

    public static class Builder {
        /**
         * Every Builder starts with operation and ver=7. A setter called twice overwrites its own
         * key, and operation can be replaced only by putting into this public map directly.
         */
        public final Map<String, String> params = new HashMap<>();

        public Builder(String operation) {
            params.put("operation", operation);
            params.put("ver", "7");
        }

        public Builder setAcneCamShow(boolean isAcneCamShow) {
            params.put("acne_cam_show", AnalyticsEvent.yesOrNo(isAcneCamShow));
            return this;
        }

        public Builder setPage(String page) {
            params.put("page", page);
            return this;
        }

        public Builder setPicNum(long picNum) {
            params.put("pic_num", String.valueOf(picNum));
            return this;
        }

        public Builder setSource(String source) {
            params.put("source", source);
            return this;
        }

        /**
         * Each call creates and logs a new event from the map's current contents, so calling send
         * twice logs twice.
         */
        public void send() {
            final AnalyticsEvent event = new SkincarePreviewEvent(params);
            event.logEvent();
        }
    }
}
