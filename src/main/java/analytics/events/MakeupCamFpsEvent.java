/*
 * Reports camera frame-rate measurements as YMK_MakeupCam_FPS, version 4. A Builder starts with
 * the device manufacturer and model, chained setters add resolution, facing, mode, look and timing
 * values formatted to one decimal place, and send builds the event and logs it. The event merges
 * the builder's map over the base parameters. Keys whose setters are never called are absent from
 * the event.
 */
package analytics.events;

import android.os.Build;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.AnalyticsEvent;

/**
 * MakeupCam Event: YMK_MakeupCam_FPS.
 */
public final class MakeupCamFpsEvent extends AnalyticsEvent {

    /**
     * <pre>
     *      <b>Event Name:</b>      {@code YMK_MakeupCam_FPS}
     *
     *      <b>Version:</b>         {@code 4}
     *
     *      <b>Parameters:</b>
     *
     *      <li>{@code manufacturer},               "OPPO",         The manufacturer of the device.</li>
     *      <li>{@code model},                      "PACM00",       The model of this device.</li>
     *      <li>{@code res_width},                  "640",          The width of the video resolution.</li>
     *      <li>{@code res_height},                 "480",          The height of the video resolution.</li>
     *      <li>{@code facing},                     "front",        The facing of this cam.</li>
     *      <li>{@code mode},                       "photo",        The mode of this capture mode</li>
     *      <li>{@code look_guid},                  "{look_guid}",  The GUID of the look.</li>
     *      <li>{@code fps},                        "20.0",         The FPS this device can archive.</li>
     *      <li>{@code cpu_processing_time},        "20.0",         The time taken by the processing unit to process one frame.</li>
     *      <li>{@code processing_time},            "20.0",         The time taken by the processing unit to process one frame.</li>
     * </pre>
     */
    public MakeupCamFpsEvent(Builder builder) {
        super("YMK_MakeupCam_FPS", "4");

        final Map<String, String> params = createBaseParams();
        // Builder entries are copied after the base parameters, so for a shared key the builder's
        // value wins.
        params.putAll(Builder.paramsOf(builder));

        storeParams(params);
    }

    public final static class Builder {
        /**
         * Each builder creates its own formatter. The pattern "0.0" with US symbols always writes
         * one fractional digit and a dot, whatever the device locale. HALF_UP turns 0.25 into
         * "0.3", 12.34 into "12.3" and 7 into "7.0".
         */
        public final DecimalFormat decimalFormat;
        /**
         * Wrapped with Collections.synchronizedMap, so single puts from different threads are
         * serialized.
         */
        public final Map<String, String> params = Collections.synchronizedMap(new HashMap<String, String>());

        public Builder() {
            params.put("manufacturer", Build.MANUFACTURER);
            params.put("model", Build.MODEL);
            // The symbols are fixed before the rounding mode is set, and both are set before any
            // setter can format.
            decimalFormat = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        }

        public Builder setGpuProcessingTime(float gpuProcessingTime) {
            params.put("gpu_processing_time", decimalFormat.format(gpuProcessingTime));
            return this;
        }

        public Builder setCpuProcessingTime(float cpuProcessingTime) {
            params.put("cpu_processing_time", decimalFormat.format(cpuProcessingTime));
            return this;
        }

        public Builder setProcessingTime(float processingTime) {
            params.put("processing_time", decimalFormat.format(processingTime));
            return this;
        }

        public Builder setFps(float fps) {
            params.put("fps", decimalFormat.format(fps));
            return this;
        }

        /**
         * setMode returns void, so this wrapper gives a chainable form for the "photo" mode.
         */
        public Builder setPhotoMode() {
            setMode("photo");
            return this;
        }

        /**
         * Only the facing flag is recorded: true stores "back" and false stores "front".
         */
        public Builder setFacing(boolean isBackCam) {
            params.put("facing", isBackCam ? "back" : "front");
            return this;
        }

        /**
         * This setter is not chainable, and it stores the string as-is under mode.
         */
        public final void setMode(String mode) {
            params.put("mode", mode);
        }

        /**
         * Both sides are written as plain decimal integers, so 640 and 480 give res_width "640"
         * and res_height "480".
         */
        public Builder setResolution(int width, int height) {
            params.put("res_width", Integer.toString(width));
            params.put("res_height", Integer.toString(height));
            return this;
        }

        public Builder setLookGuid(String lookGuid) {
            params.put("look_guid", lookGuid);
            return this;
        }

        /**
         * Every call logs a new event with the builder's current values, so later setter calls
         * affect only later sends.
         */
        public void send() {
            final AnalyticsEvent event = new MakeupCamFpsEvent(this);
            event.logEvent();
        }

        /**
         * Returns the builder's own map, not a copy. The event constructor copies its entries with
         * putAll.
         */
        public static Map paramsOf(Builder builder) {
            return builder.params;
        }
    }
}
