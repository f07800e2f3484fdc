/*
 * Reports per-part download timeouts of a multi-part task. The Builder walks the task's parts,
 * skips those with no connection or read timeouts, and logs one event per remaining part. Each
 * event numbers the recorded timeouts from 1 under separate connection and read prefixes, with
 * version tag 1.
 */
package analytics.events;

import androidx.annotation.NonNull;

import com.pf.common.downloader.MultiPartTaskManager;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.AnalyticsEvent;

import util.CollectionUtils;

import java.util.HashMap;
import java.util.Map;

public class DownloadPartTimeoutEvent extends AnalyticsEvent {

    public static final class Builder {
        private final MultiPartTaskManager.Task task;

        public Builder(@NonNull MultiPartTaskManager.Task task) {
            this.task = task;
        }

        public void reportTimeouts() {
            for (MultiPartTaskManager.PartInfo info : task.parts) {
                if (CollectionUtils.isEmpty(info.connectionTimeouts) &&
                        CollectionUtils.isEmpty(info.readTimeouts)) {
                    // A part is skipped only when both lists are empty; one non-empty list is
                    // enough to log it.
                    continue;
                }
                // Each part gets its own event, so a task with three timed-out parts logs three
                // events.
                new DownloadPartTimeoutEvent(info).logEvent();
            }
        }
    }

    private DownloadPartTimeoutEvent(@NonNull MultiPartTaskManager.PartInfo info) {
        super("YMK_download_part_timeout");

        Map<String, String> params = new HashMap<>();
        params.put("ver", "1");

        // Keys start at 1, so connection timeouts [3000, 5000] become connection_timeout_1=3000
        // and connection_timeout_2=5000.
        for (int i = 0; i < info.connectionTimeouts.size(); ++i) {
            params.put("connection_timeout_" + (i + 1), Integer.toString(info.connectionTimeouts.get(i)));
        }

        for (int i = 0; i < info.readTimeouts.size(); ++i) {
            params.put("read_timeout_" + (i + 1), Integer.toString(info.readTimeouts.get(i)));
        }

        storeParams(params);
    }
}
