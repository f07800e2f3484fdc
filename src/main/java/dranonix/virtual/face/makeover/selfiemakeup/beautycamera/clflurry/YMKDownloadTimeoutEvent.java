/*
 * Builds the YMK_download_timeout analytics event describing a multi-part download. The builder
 * takes a DownloadTask, records the part count, and copies per-part timeout counts, settings,
 * content lengths, connection times and elapsed times into lists once, at construction. The event
 * constructor then derives success or failure from the task's file and turns each non-empty list
 * into one comma-separated string with join. It sends the size and timing lists only for a
 * successful download. send logs the event through logEventTimed.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import android.text.TextUtils;

import com.pf.common.downloader.MultiPartTaskManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.CollectionUtils;

public class YMKDownloadTimeoutEvent extends AnalyticsEvent {

    public YMKDownloadTimeoutEvent(DownloadTimeoutEventBuilder builder) {
        super("YMK_download_timeout");

        Map<String, String> extras = new HashMap<>();
        extras.put("ver", "1");
        // Success is judged only by whether the task's file is set and exists on disk, not by any
        // part's outcome.
        Status status = DownloadTimeoutEventBuilder.getTask(builder).file != null && DownloadTimeoutEventBuilder.getTask(builder).file.exists()
                ? Status.SUCCESS_DOWNLOAD
                : Status.FAIL_DOWNLOAD;
        extras.put("status", Status.getName(status));
        String url = DownloadTimeoutEventBuilder.getTask(builder).url.toString();
        if (!TextUtils.isEmpty(url))
            extras.put("url", url);
        extras.put("part_count", String.valueOf(DownloadTimeoutEventBuilder.getPartCount(builder)));
        // Each list becomes a single comma-joined value, and an empty list leaves its key out
        // entirely.
        if (!CollectionUtils.isEmpty(DownloadTimeoutEventBuilder.getTimeoutCounts(builder))) {
            extras.put("timeout_count", join(DownloadTimeoutEventBuilder.getTimeoutCounts(builder)));
        }
        if (!CollectionUtils.isEmpty(DownloadTimeoutEventBuilder.getSettings(builder))) {
            extras.put("setting", join(DownloadTimeoutEventBuilder.getSettings(builder)));
        }
        // Length and timing lists are reported only when the file exists, so a failed download
        // sends just status, URL, part count, timeout counts and settings.
        if (status == Status.SUCCESS_DOWNLOAD) {
            if (!CollectionUtils.isEmpty(DownloadTimeoutEventBuilder.getContentLengths(builder))) {
                extras.put("content_length", join(DownloadTimeoutEventBuilder.getContentLengths(builder)));
            }
            if (!CollectionUtils.isEmpty(DownloadTimeoutEventBuilder.getConnectionTimes(builder))) {
                extras.put("connection_time", join(DownloadTimeoutEventBuilder.getConnectionTimes(builder)));
            }
            if (!CollectionUtils.isEmpty(DownloadTimeoutEventBuilder.getElapsedTimes(builder))) {
                extras.put("elapsed_time", join(DownloadTimeoutEventBuilder.getElapsedTimes(builder)));
            }
        }

        storeParams(extras);
    }

    public static final class DownloadTimeoutEventBuilder {

        public final MultiPartTaskManager.DownloadTask task;
        public final int partCount;
        /**
         * These lists are filled once in the constructor, so later changes to the task's parts are
         * not reflected.
         */
        public final List<Integer> timeoutCounts = new ArrayList<>();
        public final List<String> settings = new ArrayList<>();
        public final List<Long> contentLengths = new ArrayList<>();
        public final List<Long> connectionTimes = new ArrayList<>();
        public final List<Long> elapsedTimes = new ArrayList<>();

        public DownloadTimeoutEventBuilder(MultiPartTaskManager.DownloadTask task) {
            this.task = task;
            // Empty parts give a part count of 0.
            partCount = CollectionUtils.isEmpty(task.parts) ? 0 : task.parts.size();
            for (MultiPartTaskManager.PartTask d : task.parts) {
                timeoutCounts.add(d.timeoutCount);
                // Empty settings are skipped, so the settings list can be shorter than the other
                // per-part lists, and its positions need not match part order.
                if (!TextUtils.isEmpty(d.setting))
                    settings.add(d.setting);
                contentLengths.add(d.contentLength);
                connectionTimes.add(d.connectionTime);
                elapsedTimes.add(d.elapsedTime);
            }

        }

        public void send() {
            new YMKDownloadTimeoutEvent(this).logEventTimed();
        }

        public static MultiPartTaskManager.DownloadTask getTask(DownloadTimeoutEventBuilder builder) {
            return builder.task;
        }

        public static int getPartCount(DownloadTimeoutEventBuilder builder) {
            return builder.partCount;
        }

        public static List<Integer> getTimeoutCounts(DownloadTimeoutEventBuilder builder) {
            return builder.timeoutCounts;
        }

        public static List<String> getSettings(DownloadTimeoutEventBuilder builder) {
            return builder.settings;
        }

        public static List<Long> getContentLengths(DownloadTimeoutEventBuilder builder) {
            return builder.contentLengths;
        }

        public static List<Long> getConnectionTimes(DownloadTimeoutEventBuilder builder) {
            return builder.connectionTimes;
        }

        public static List<Long> getElapsedTimes(DownloadTimeoutEventBuilder builder) {
            return builder.elapsedTimes;
        }

    }

    public enum Status {

        FAIL_DOWNLOAD("fail_download"),

        SUCCESS_DOWNLOAD("success_download");

        private final String name;

        Status(String name) {
            this.name = name;
        }

        public static String getName(Status status) {
            return status.name;
        }
    }

    // Joins the non-null items with commas; returns "" on any failure.
    public final <T> String join(List<T> list) {
        String ID = "";
        try {
            StringBuilder inSql = new StringBuilder(ID);
            // Null items are skipped without leaving an empty slot: [3, null, 5] builds "3,5,"
            // before trimming.
            for (T code : list) {
                if (code == null) {
                    continue;
                }

                inSql.append(code);
                inSql.append(",");
            }

            // Removes the one trailing comma, turning "3,5," into "3,5"; an empty list leaves
            // nothing to trim and yields "".
            if (inSql.lastIndexOf(",") > 0) {
                inSql.deleteCharAt(inSql.lastIndexOf(","));
            }

            return inSql.toString();
        } catch (Throwable th) {

        }
        return "";
    }

}
