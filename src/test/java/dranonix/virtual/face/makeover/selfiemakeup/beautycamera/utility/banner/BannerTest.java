/*
 * Robolectric tests of the banner flow: BannerRequests fetches banners from a local HttpServer,
 * BannerHandler stores the answers into BannerPreferences, and BannerUtils reads the stored
 * banners back. Before each test, startServer opens the server on a free port, writes its address
 * as SERVER_URL and resets BannerUtils. For every request, the server's handler records the
 * decoded request body in queries and replies with whatever answer holds at that moment, so each
 * test sets answer before it fetches. The tests check request parameters, which answers get kept,
 * and the durations and intervals read back from stored banners.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import app.network.request.BannerRequests;
import app.network.response.BannerResponse;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.BannerHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The banners: fetched per ad unit type, kept when they changed, and shown for the times they set. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {
    /**
     * Used both as the adUnitId and the adUnitType of the answers built by answer(String, long,
     * String).
     */
    private static final String LAUNCHER = BannerUtils.BannerAdUnitType.GENERIC_LAUNCHER_BANNER.getValue();
    private HttpServer server;
    /**
     * Filled on the server's handler thread; read only after fetch has returned.
     */
    private final List<String> queries = new ArrayList<>();
    /**
     * volatile because the test thread writes it and the server's handler thread reads it.
     */
    private volatile String answer = "";

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/service/V2/getBanner", exchange -> {
            // The body is form-encoded; decoding it lets the assertions match plain text such as
            // "adUnitIDs=" followed by the type.
            queries.add(URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8"));
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("YMKNetworkAPI", Context.MODE_PRIVATE).edit()
                .putString("SERVER_URL", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
        BannerUtils.reset();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Builds an OK answer with a single result whose id and type both equal type; lastModified
     * acts as its version, and banners is inserted raw, so "" gives an empty list.
     */
    private static String answer(String type, long lastModified, String banners) {
        return "{\"status\":\"OK\",\"results\":[{\"adUnitId\":\"" + type + "\",\"adUnitType\":\"" + type
                + "\",\"lastModified\":" + lastModified + ",\"banners\":[" + banners + "]}]}";
    }

    private static BannerResponse fetch(BannerUtils.BannerAdUnitType type) throws Exception {
        // call() runs the request synchronously on the test thread, so the server has recorded the
        // query by the time it returns.
        return BannerRequests.createBannerTask(type).build().call();
    }

    @Test
    public void launcherBannersAreFetchedKeptAndTimed() throws Exception {
        answer = answer(LAUNCHER, 1, "{\"bannerId\":\"a\",\"displayDuration\":3},{\"bannerId\":\"b\"}");
        BannerResponse response = fetch(BannerUtils.BannerAdUnitType.GENERIC_LAUNCHER_BANNER);
        new BannerHandler(LAUNCHER, "", false).processNetworkResponse(response);

        // The failure message is the recorded query itself, which shows what was actually sent.
        assertTrue(queries.get(0), queries.get(0).contains("adUnitIDs=" + LAUNCHER) && queries.get(0).contains("sequence=0"));
        assertTrue(BannerUtils.isBannerEnabled());
        // displayDuration is given in seconds: 3 gives 3000 ms; banner b sets none and gets the
        // default.
        assertEquals(3000, BannerUtils.getDisplayDuration(LAUNCHER, 0));
        assertEquals(BannerUtils.DEFAULT_DISPLAY_MILLIS, BannerUtils.getDisplayDuration(LAUNCHER, 1));
        assertNotEquals(0L, BannerPreferences.getLastUpdateTime(LAUNCHER));
    }

    @Test
    public void launcherRequestsCountUpAndStartAgainAfterADay() throws Exception {
        answer = answer(LAUNCHER, 1, "");
        fetch(BannerUtils.BannerAdUnitType.GENERIC_LAUNCHER_BANNER);
        fetch(BannerUtils.BannerAdUnitType.GENERIC_LAUNCHER_BANNER);
        fetch(BannerUtils.BannerAdUnitType.ONE_ON_ONE);
        // Moving the last request time back one day makes the next launcher request look a day
        // later, which restarts its sequence.
        BannerRequests.lastBannerRequestTime -= BannerRequests.oneDayMillis;
        fetch(BannerUtils.BannerAdUnitType.GENERIC_LAUNCHER_BANNER);

        // The second launcher request carries sequence=1; the ONE_ON_ONE request carries no
        // sequence parameter, and the fourth request, a day later, carries sequence=0 again.
        assertTrue(queries.get(1).contains("sequence=1"));
        assertFalse("only the launcher types count", queries.get(2).contains("sequence"));
        assertTrue("a day later", queries.get(3).contains("sequence=0"));
    }

    @Test
    public void onlyChangedOkAnswersOfTheTypeAreKept() throws Exception {
        BannerHandler handler = new BannerHandler(LAUNCHER, "", false);
        // Neither an ERROR status nor an answer for another type is stored: the JSON stays empty
        // and the update time stays 0.
        handler.processNetworkResponse(fromJson("{\"status\":\"ERROR\"}"));
        handler.processNetworkResponse(fromJson(answer("other", 1, "{\"bannerId\":\"x\"}")));
        assertEquals("", BannerPreferences.getBannerJson(LAUNCHER));
        assertEquals(0L, BannerPreferences.getLastUpdateTime(LAUNCHER));

        handler.processNetworkResponse(fromJson(answer(LAUNCHER, 1, "{\"bannerId\":\"a\",\"refreshInterval\":60}")));
        // The same version again is not stored, even though its banners differ.
        handler.processNetworkResponse(fromJson(answer(LAUNCHER, 1, "{\"bannerId\":\"b\",\"refreshInterval\":30}")));
        // refreshInterval is in seconds: 60 gives 60000 ms, which shows the second answer with
        // lastModified 1 was not kept.
        assertEquals(60000, BannerUtils.getRefreshInterval(LAUNCHER, 0));
        // A handler made with true as its third argument stores the answer even though
        // lastModified is unchanged, so the interval becomes 30 s, or 30000 ms.
        new BannerHandler(LAUNCHER, "", true).processNetworkResponse(fromJson(answer(LAUNCHER, 1, "{\"bannerId\":\"b\",\"refreshInterval\":30}")));
        assertEquals(30000, BannerUtils.getRefreshInterval(LAUNCHER, 0));
    }

    @Test
    public void theSubscriptionPromotionShowsWhenTheServerSentOne() throws Exception {
        String promote = BannerUtils.BannerAdUnitType.PROMOTE_SUBSCRIPTION.getValue();
        assertFalse(BannerUtils.shouldShowPromoteSubscribe());
        new BannerHandler(promote, "", false).processNetworkResponse(fromJson(answer(promote, 1, "{\"bannerId\":\"p\"}")));
        assertTrue(BannerUtils.shouldShowPromote());
        // Once a promotion answer has been stored, the current promotion JSON and the last one are
        // equal.
        assertEquals(BannerPreferences.getPromoteSubscriptionJson(), BannerPreferences.getLastPromoteSubscriptionJson());

        String landing = BannerUtils.BannerAdUnitType.DEFAULT_LANDING_BRAND.getValue();
        BannerHandler landingHandler = new BannerHandler(landing, "", false);
        landingHandler.processNetworkResponse(fromJson(answer(landing, 2, "{\"bannerId\":\"l\"}")));
        // getFromCache returns the stored landing answer; its first banner is the one just sent.
        assertEquals("l", landingHandler.getFromCache().get().getAdUnits().get(0).getBanners().get(0).bannerId);
    }

    private static BannerResponse fromJson(String json) {
        // Parses the raw JSON with the same parser the request uses, without touching the network.
        return BannerRequests.bannerParser().parse(json);
    }
}
