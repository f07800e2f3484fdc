/*
 * Checks that reporting a multi-part download's timeouts logs an analytics event whose parameters
 * carry each timeout under a numbered key, as a plain logged event rather than the end of a timed
 * one.
 */
package analytics.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.pf.common.downloader.MultiPartTaskManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import analytics.AnalyticsService;

/** A multi-part download's timeouts: each part that timed out is logged as its own event. */
@RunWith(RobolectricTestRunner.class)
public class DownloadPartTimeoutEventTest {

    @Test
    public void aTimedOutPartIsLogged() {
        MultiPartTaskManager.Task task = new MultiPartTaskManager.Task();
        MultiPartTaskManager.PartInfo part = new MultiPartTaskManager.PartInfo();
        // One part with a single connection timeout of 3000, expected back as the string "3000"
        // under connection_timeout_1.
        part.connectionTimeouts.add(3000);
        task.parts.add(part);
        new DownloadPartTimeoutEvent.Builder(task).reportTimeouts();

        List<AnalyticsService.Event> events = AnalyticsService.getEvents();
        // The report's event is taken to be the newest one logged, so the list's last entry is
        // checked.
        AnalyticsService.Event event = events.get(events.size() - 1);
        assertEquals("YMK_download_part_timeout", event.name);
        assertEquals("3000", event.params.get("connection_timeout_1"));
        assertFalse("logged, not the end of a timed event that never started", event.ended);
    }
}
