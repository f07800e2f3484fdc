/*
 * Tests how the consultation's looks and promotion pages are fetched from a local content server
 * and stored on the device. Each test writes the consultation setting and scripts the server's
 * answers for the list requests and the zipped files. It then runs a download and checks which
 * requests were made, which progress and completion events reached the listener, and what ends up
 * on disk. Look downloads go through ConsultationLookDownloader; promotion pages go through the
 * loader's static methods for counting, downloading, checking for updates, building the page
 * address and deleting.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.MakeupDownloadHelper;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.types.CategoryType;

import io.reactivex.observers.TestObserver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The consultation's content: its looks and its promotion page, downloaded from the content server. */
@RunWith(RobolectricTestRunner.class)
public class ConsultationContentTest {
    /**
     * A fresh server for each test, created in setUp and stopped in tearDown. Its requests list
     * records each request path in order.
     */
    private ContentServer server;
    /**
     * Listener events in arrival order.
     */
    private final List<String> heard = new ArrayList<>();
    private final ConsultationModeUnit.DownloadListener listener = new ConsultationModeUnit.DownloadListener() {
        @Override
        public void onProgress() {
            heard.add("progress");
        }

        @Override
        public void onCompleted() {
            heard.add("completed");
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new ContentServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Waits for the task, letting the main thread run what is posted to it. */
    private static TestObserver<Void> await(xt.a_2 task) throws InterruptedException {
        // Subscribes a test observer to the task's completable. It then polls until the observer
        // completes or errors or 20 seconds pass, idling the main looper between 20 ms waits so
        // work the download posts to the main thread can run.
        TestObserver<Void> observer = task.completable().test();
        long end = System.currentTimeMillis() + 20000;
        while (observer.completions() == 0 && observer.errorCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            observer.await(20, TimeUnit.MILLISECONDS);
        }
        return observer;
    }

    @Test
    public void looksDownloadInReverseBrandOrder() throws Exception {
        // The setting lists lookA then lookB; this is the brand order the download order is
        // checked against.
        ContentServer.setConsultationSetting("{\"lookGuids\":[\"lookA\",\"lookB\"]}");
        // the server lists the looks out of the brand's order
        server.ok("getMakeupItems", "{\"itemList\":[{\"guid\":\"lookB\",\"downloadurl\":\"/files/b.zip\"},"
                + "{\"guid\":\"lookA\",\"downloadurl\":\"/files/a.zip\"}]}");
        // Each zip holds one look.xml, so finding that file on disk proves the download was
        // extracted.
        server.answers.put("/files/a.zip", ContentServer.zip("look.xml", "<look id=\"A\"/>"));
        server.answers.put("/files/b.zip", ContentServer.zip("look.xml", "<look id=\"B\"/>"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ConsultationLookDownloader downloader = new ConsultationLookDownloader();
        // The count comes from the setting's two guids.
        assertEquals(Integer.valueOf(2), downloader.getLookCount().blockingGet());
        await(downloader.startLookDownload(activity, listener)).assertComplete();

        // One progress event per look, then a single completion.
        assertEquals(List.of("progress", "progress", "completed"), heard);
        List<String> files = new ArrayList<>();
        for (String request : server.requests) {
            if (request.startsWith("/files/")) {
                files.add(request.trim());
            }
        }
        // The files are fetched b then a, the reverse of the setting's order lookA, lookB.
        assertEquals(List.of("/files/b.zip", "/files/a.zip"), files);
        // The first request asks for both guids in the setting's order, joined by a comma that is
        // URL-encoded as %2C.
        assertTrue(server.requests.get(0), server.requests.get(0).contains("guids=lookA%2ClookB"));
        // lookA's look.xml is extracted into that look's item folder under the looks category.
        File look = new File(MakeupDownloadHelper.getItemFolder(CategoryType.toId(CategoryType.LOOKS), "lookA"), "look.xml");
        assertTrue(look.isFile());
    }

    @Test
    public void aFailedLookListEndsTheDownloadWithItsError() throws Exception {
        ContentServer.setConsultationSetting("{\"lookGuids\":[\"lookA\"]}");
        // The list request answers with an error status, so no file is fetched and no event is
        // heard.
        server.answer("/service/V2/getMakeupItems", "{\"status\":\"ERROR\"}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        TestObserver<Void> observer = await(new ConsultationLookDownloader().startLookDownload(activity, listener));

        observer.assertNotComplete();
        // The failure ends the task with exactly one error and no completion.
        assertEquals(1, observer.errorCount());
        assertTrue(heard.isEmpty());
    }

    @Test
    public void noLooksConfiguredAsksNothing() throws Exception {
        // An empty setting has no look guids, so the download completes without making a single
        // request.
        ContentServer.setConsultationSetting("{}");
        await(new ConsultationLookDownloader().startLookDownload(Robolectric.buildActivity(Activity.class).setup().get(), listener))
                .assertComplete();
        assertTrue(server.requests.isEmpty());
        assertTrue(heard.isEmpty());
    }

    @Test
    public void promotionPageIsDownloadedAndShownFromTheDevice() throws Exception {
        ContentServer.setConsultationSetting("{\"promotionPageActionUrl\":\"ymk://action/promotion?id=P1\"}");
        // The page entry has an empty url and a downloadUrl, so the zip is what gets stored.
        server.ok("getPromotionPages", "{\"results\":[{\"id\":\"P1\",\"url\":\"\",\"downloadUrl\":\"/files/p1.zip\"}]}");
        server.answers.put("/files/p1.zip", ContentServer.zip("index.html", "<html>promo</html>"));

        // The count is one because the setting's action address names a single page id, P1.
        assertEquals(Integer.valueOf(1), ConsultationPromotionPageLoader.getDownloadCount().blockingGet());
        ConsultationPromotionPageLoader.startDownload(listener).completable().blockingAwait(20, TimeUnit.SECONDS);
        // The promotion download reports one progress event and, unlike the look download, no
        // completion.
        assertEquals(List.of("progress"), heard);
        assertFalse(ConsultationPromotionPageLoader.hasPromotionPageUpdate().blockingGet());

        // The server is stopped before the address is requested, so the address must come from the
        // stored copy: a file address for the page's index.html with a locale parameter.
        server.stop();
        String url = ConsultationPromotionPageLoader.getPromotionPageUrl("P1").blockingGet();
        assertTrue(url, url.startsWith("file://") && url.contains("/consultation_promotion_page/P1/index.html?locale="));

        // the pages go with their folders
        ConsultationPromotionPageLoader.deleteAllPromotionPages().completable().blockingAwait(20, TimeUnit.SECONDS);
        // Deleting the pages also removes every page folder.
        assertTrue(ConsultationPromotionPageLoader.listPromotionPageFolders().isEmpty());
    }

    @Test
    public void promotionPageChangesWhenItsAddressesDo() throws Exception {
        ContentServer.setConsultationSetting("{\"promotionPageActionUrl\":\"ymk://action/promotion?id=P2\"}");
        // This entry has only a url and no downloadUrl; the stored info records that url.
        server.ok("getPromotionPages", "{\"results\":[{\"id\":\"P2\",\"url\":\"https://127.0.0.1/p2\"}]}");
        // nothing stored yet: changed
        assertTrue(ConsultationPromotionPageLoader.hasPromotionPageUpdate().blockingGet());
        // After the download the stored info matches the server's answer, so no update is
        // reported.
        ConsultationPromotionPageLoader.startDownload(listener).completable().blockingAwait(20, TimeUnit.SECONDS);
        assertNotNull(ConsultationPromotionPageLoader.readStoredPromotionPageInfo("P2"));
        assertFalse(ConsultationPromotionPageLoader.hasPromotionPageUpdate().blockingGet());

        server.ok("getPromotionPages", "{\"results\":[{\"id\":\"P2\",\"url\":\"https://127.0.0.1/p2-new\"}]}");
        // A changed url makes the stored info stale, so an update is reported.
        assertTrue(ConsultationPromotionPageLoader.hasPromotionPageUpdate().blockingGet());

        // a failed request never reports an update
        server.answer("/service/V2/getPromotionPages", "{\"status\":\"ERROR\"}");
        assertFalse(ConsultationPromotionPageLoader.hasPromotionPageUpdate().blockingGet());
    }

    @Test
    public void promotionPageWithoutAnyAddressFails() throws Exception {
        server.ok("getPromotionPages", "{\"results\":[{\"id\":\"P3\"}]}");
        // With neither url nor downloadUrl, the download fails with IllegalArgumentException
        // before any progress is reported. blockingGet returns that error rather than throwing it.
        Throwable error = ConsultationPromotionPageLoader.download("P3", listener).completable().blockingGet(20, TimeUnit.SECONDS);
        assertTrue(String.valueOf(error), error instanceof IllegalArgumentException);
        assertTrue(heard.isEmpty());

        // no valid action URL: nothing to count or fetch
        ContentServer.setConsultationSetting("{\"promotionPageActionUrl\":\"https://127.0.0.1/x\"}");
        // An action address that is not a promotion action gives no page id, so the count is zero.
        assertEquals(Integer.valueOf(0), ConsultationPromotionPageLoader.getDownloadCount().blockingGet());
    }
}
