/*
 * Reports the photo quality and GPS settings. The Builder fills its map at construction, and send
 * logs the event with logEventTimedEnd instead of logEvent.
 */
package analytics.events;

import androidx.annotation.NonNull;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.AnalyticsEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.PhotoQuality;

import java.util.HashMap;
import java.util.Map;

public class SettingDetailEvent extends AnalyticsEvent {

    public SettingDetailEvent(@NonNull final Builder builder) {
        super("Setting_Detail");
        // getParams hands out the builder's own map, so edits made to it before send change what
        // is stored.
        storeParams(builder.getParams());
    }


    public static final class Builder {
        private Map<String, String> params;

        public Builder(@NonNull final PhotoQuality photoQuality, final boolean gpsOn) {
            params = new HashMap<>();
            // name() gives the enum constant's declared name, and gpsOn becomes the text true or
            // false.
            params.put("photoQuality", photoQuality.name());
            params.put("gpsOnOff", String.valueOf(gpsOn));
        }

        public Map<String, String> getParams() {
            return params;
        }

        public void send() {
            new SettingDetailEvent(this).logEventTimedEnd();
        }
    }
}
