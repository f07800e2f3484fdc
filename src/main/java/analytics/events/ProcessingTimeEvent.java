/*
 * Collects device and performance measurements for a processing-time event. A Builder accumulates
 * string parameters in a synchronized map, seeded with the device manufacturer and model. Setter
 * calls chain in any order and overwrite earlier values for the same key. send creates the event,
 * which starts from the base parameters, copies in everything the builder gathered and stores the
 * result before logging.
 */
package analytics.events;

import android.os.Build;

import androidx.annotation.NonNull;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.AnalyticsEvent;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class ProcessingTimeEvent extends AnalyticsEvent {

    public static final class Builder {
        @NonNull
        private final Map<String, String> params = Collections.synchronizedMap(new HashMap<>());

        /**
         * US symbols force a dot as the decimal separator whatever the device locale. The pattern
         * keeps exactly one fraction digit, so 16.666f becomes "16.7" and 3f becomes "3.0".
         */
        private final DecimalFormat formatter = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));

        public Builder() {
            params.put("manufacturer", Build.MANUFACTURER);
            params.put("model", Build.MODEL);
            // HALF_UP replaces DecimalFormat's default HALF_EVEN, so 0.25 becomes "0.3" instead of
            // "0.2".
            formatter.setRoundingMode(RoundingMode.HALF_UP);
        }

        public Builder setResolution(int width, int height) {
            params.put("res_width", Integer.toString(width));
            params.put("res_height", Integer.toString(height));
            return this;
        }

        public Builder setProcessingTime(float processingTime) {
            params.put("processing_time", formatter.format(processingTime));
            return this;
        }

        public Builder setCpuProcessingTime(float cpuProcessingTime) {
            params.put("cpu_processing_time", formatter.format(cpuProcessingTime));
            return this;
        }

        public Builder setGpuProcessingTime(float gpuProcessingTime) {
            params.put("gpu_processing_time", formatter.format(gpuProcessingTime));
            return this;
        }

        public Builder setFps(float fps) {
            params.put("fps", formatter.format(fps));
            return this;
        }

        public Builder setFacing(boolean isFacingBack) {
            params.put("facing", isFacingBack ? "back" : "front");
            return this;
        }

        /**
         * Private, and setPhotoMode is its only caller, so mode is either photo or absent.
         */
        private void setMode(String mode) {
            params.put("mode", mode);
        }

        public Builder setPhotoMode() {
            setMode("photo");
            return this;
        }

        public Builder setLookGuid(String lookGuid) {
            params.put("look_guid", lookGuid);
            return this;
        }

        public void send() {
            new ProcessingTimeEvent(this).logEvent();
        }
    }

    private ProcessingTimeEvent(@NonNull final Builder builder) {
        super("YMK_Processing_Time", "1");
        Map<String, String> params = createBaseParams();
        // Builder entries are copied after the base parameters, so a builder key replaces a base
        // key of the same name.
        params.putAll(builder.params);
        storeParams(params);
    }
}
