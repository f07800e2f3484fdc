/*
 * Reports a device benchmark result. A Builder gathers manufacturer, model and the GPU and CPU
 * frame rates, and send adds their minimum and logs YMK_BENCHMARK_RESULT with ver 1.
 */
package analytics.events;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.AnalyticsEvent;

public final class BenchmarkResultEvent extends AnalyticsEvent {
    public BenchmarkResultEvent(Builder builder) {
        super("YMK_BENCHMARK_RESULT");
        final Map<String, String> params = new HashMap<>();
        params.put("ver", "1");
        // ver is put first, so a builder entry with the same key would replace it.
        params.putAll(Builder.paramsOf(builder));
        storeParams(params);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {

        public final Map<String, String> params = new HashMap<>();
        /**
         * -1 marks an unset rate, and both rates must be set to a non-negative value before send
         * logs anything.
         */
        public float gpuFps = -1.0f;
        public float cpuFps = -1.0f;

        public Builder() {
            params.put("manufacturer", Build.MANUFACTURER);
            params.put("model", Build.MODEL);
        }

        public Builder setGpuFps(float gpuFps) {
            this.gpuFps = gpuFps;
            params.put("gpu_fps", Float.toString(gpuFps));
            return this;
        }

        public Builder setCpuFps(float cpuFps) {
            this.cpuFps = cpuFps;
            params.put("cpu_fps", Float.toString(cpuFps));
            return this;
        }

        /** The benchmark's outcome as it was reported. */
        public Builder result(String result) {
            params.put("result", result);
            return this;
        }

        /** The benchmark's details as they were reported. */
        public Builder detail(String detail) {
            params.put("detail", detail);
            return this;
        }

        public void send() {
            // Nothing is logged if either rate was never set or was set to a negative value.
            if (gpuFps < 0.0f || cpuFps < 0.0f) {
                return;
            }

            // For example, gpu 30.0 and cpu 12.5 give min_fps "12.5". Float.toString writes whole
            // numbers with a trailing ".0".
            params.put("min_fps", Float.toString(Math.min(gpuFps, cpuFps)));

            final AnalyticsEvent event = new BenchmarkResultEvent(this);
            event.logEvent();
        }

        public static Map paramsOf(Builder builder) {
            return builder.params;
        }
    }
}
