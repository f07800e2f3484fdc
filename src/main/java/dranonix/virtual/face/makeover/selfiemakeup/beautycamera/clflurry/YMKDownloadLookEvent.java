/*
 * Builds the YMK_download_look analytics event that tracks a look download through its stages. A
 * builder fixes status and source, and optional setters add look GUID, size, diff time and an
 * ignore flag. send turns the builder into an event. The constructor reads everything back through
 * the builder's static getters and adds each optional field only when it holds a usable value.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class YMKDownloadLookEvent extends AnalyticsEvent {

    public YMKDownloadLookEvent(DownloadLookEventBuilder builder) {
        super("YMK_download_look");

        Map<String, String> extras = new HashMap<>();
        extras.put("ver", "3");
        extras.put("status", Status.getName(DownloadLookEventBuilder.getStatus(builder)));
        extras.put("source", Source.getName(DownloadLookEventBuilder.getSource(builder)));
        // TextUtils.isEmpty is true for null as well as "", so an unset GUID is left out.
        if (!TextUtils.isEmpty(DownloadLookEventBuilder.getLookGuid(builder)))
            extras.put("look_guid", DownloadLookEventBuilder.getLookGuid(builder));
        // Added even when setSize was never called, in which case the value is null.
        extras.put("size", DownloadLookEventBuilder.getSize(builder));
        // Only a positive diff time is reported, and its key depends on the stage: START_DOWNLOAD
        // writes diff_time_1, COMPLETE_DOWNLOAD diff_time_2, LOOK_AVAILABLE diff_time_3.
        if (DownloadLookEventBuilder.getDiffTime(builder) > 0L)
            extras.put(Status.getDiffKey(DownloadLookEventBuilder.getStatus(builder)), Long.toString(DownloadLookEventBuilder.getDiffTime(builder)));
        // Encoded as "1" or "0" rather than yes/no.
        extras.put("ignore", DownloadLookEventBuilder.isIgnore(builder) ? "1" : "0");

        storeParams(extras);
    }

    public enum Status {

        CLICK_DOWNLOAD("click_download", ""),

        START_DOWNLOAD("start_download", "diff_time_1"),

        COMPLETE_DOWNLOAD("complete_download", "diff_time_2"),

        LOOK_AVAILABLE("look_available", "diff_time_3"),

        FAIL_DOWNLOAD("fail_download", "");

        private final String name;
        /**
         * Parameter key under which this stage's diff time is stored.
         */
        private final String diffKey;

        Status(String name, String diffKey) {
            this.name = name;
            this.diffKey = diffKey;
        }

        public static String getName(Status status) {
            return status.name;
        }

        public static String getDiffKey(Status status) {
            return status.diffKey;
        }
    }

    public enum Source {

        UNKNOWN("unknown"),

        STORE("store"),

        CAM("cam"),

        FEATUREROOM("featureroom");

        private final String name;

        Source(String name) {
            this.name = name;
        }

        public static String getName(Source source) {
            return source.name;
        }
    }

    public static final class DownloadLookEventBuilder {

        public final Status status;
        public final Source source;

        public String lookGuid;
        public String size;
        /**
         * Stays 0 unless set, which keeps the diff-time entry out of the event.
         */
        public long diffTime;
        public boolean ignore;

        public DownloadLookEventBuilder(Status status, Source source) {
            this.status = status;
            this.source = source;
        }

        public void send() {
            // Events with an UNKNOWN source are dropped without being built or logged.
            if (source == Source.UNKNOWN) {
                return;
            }

            new YMKDownloadLookEvent(this).logEvent();
        }

        public DownloadLookEventBuilder setDiffTime(long diffTime) {
            this.diffTime = diffTime;
            return this;
        }

        public DownloadLookEventBuilder setSize(long size) {
            // Divides by 1000 and keeps three decimals: 1536 becomes 1536 / 1000.0 = 1.536, stored
            // as "1.536". String.format uses the default locale, so the decimal separator follows
            // it.
            this.size = String.format("%1.3f", size / 1000.0);
            return this;
        }

        public DownloadLookEventBuilder setLookGuid(String lookGuid) {
            this.lookGuid = lookGuid;
            return this;
        }

        public DownloadLookEventBuilder setIgnore(boolean ignore) {
            this.ignore = ignore;
            return this;
        }

        public static Status getStatus(DownloadLookEventBuilder builder) {
            return builder.status;
        }

        public static Source getSource(DownloadLookEventBuilder builder) {
            return builder.source;
        }

        public static String getLookGuid(DownloadLookEventBuilder builder) {
            return builder.lookGuid;
        }

        public static String getSize(DownloadLookEventBuilder builder) {
            return builder.size;
        }

        public static long getDiffTime(DownloadLookEventBuilder builder) {
            return builder.diffTime;
        }

        public static boolean isIgnore(DownloadLookEventBuilder builder) {
            return builder.ignore;
        }
    }
}
