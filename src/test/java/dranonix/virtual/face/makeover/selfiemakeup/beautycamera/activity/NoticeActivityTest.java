/*
 * Opens the notice page with Robolectric against a stub content server and waits until two notice
 * rows are added. It then checks the first row's title, the analytics events that a row tap and a
 * link tap log, and the deep-link intent the link starts. The server is started inside the test
 * and stopped in a finally block, so it stops even when an assertion fails.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import analytics.AnalyticsService;
import contentserver.ContentServer;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {

    /**
     * Job: the notices (home's second top button). The page lists the content server's notices,
     * through the notice cache; a row's tap is logged with its id, and a notice's link is logged and
     * opened through the app's link router.
     */
    @Test
    public void theNoticePageListsTheServersNoticesAndOpensALink() throws Exception {
        ContentServer server = ContentServer.start(new File("stubs/contentserver/data"));
        try {
            // Written before the page is built, so the page's requests go to the stub server.
            RuntimeEnvironment.getApplication().getSharedPreferences("YMKNetworkAPI", Context.MODE_PRIVATE).edit()
                    .putString("SERVER_URL", server.getUrl()).commit();
            NoticeActivity page = Robolectric.buildActivity(NoticeActivity.class).setup().get();
            LinearLayout rows = page.findViewById(R.id.page_content);
            // Rows arrive asynchronously: up to 1000 rounds of idling the main looper plus a 10 ms
            // sleep, stopping once two rows exist.
            for (int i = 0; i < 1000 && rows.getChildCount() < 2; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals(2, rows.getChildCount());
            // The first child of the first row holds the notice's title.
            assertEquals("Version 2.4", ((TextView) ((ViewGroup) rows.getChildAt(0)).getChildAt(0)).getText().toString());

            // The second row carries the link; its child at index 2 is the link view tapped below.
            ViewGroup linked = (ViewGroup) rows.getChildAt(1);
            linked.performClick();
            // last() reads only the newest event, so each check must follow its own click with
            // nothing else logged in between.
            AnalyticsService.Event tapped = last();
            assertEquals("YMK_Notice_item_Clicks", tapped.name);
            assertEquals("202", tapped.params.get("Notice Item ID"));
            linked.getChildAt(2).performClick();
            AnalyticsService.Event opened = last();
            assertEquals("YMK_Notice_item_url_Clicks", opened.name);
            assertEquals("202", opened.params.get("Notice Item ID"));
            // The link opens through DeepLinkActivity, with the notice's URL as the intent data.
            Intent link = shadowOf(page).getNextStartedActivity();
            assertEquals(DeepLinkActivity.class.getName(), link.getComponent().getClassName());
            assertEquals("ymk://action/trylooks?Guid=look-evening-party", link.getDataString());
        } finally {
            server.stop();
        }
    }

    /**
     * Returns the most recently recorded event; with no events, the index -1 makes get fail with
     * an index exception.
     */
    private static AnalyticsService.Event last() {
        java.util.List<AnalyticsService.Event> events = AnalyticsService.getEvents();
        return events.get(events.size() - 1);
    }
}
