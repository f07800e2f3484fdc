/*
 * Content requests are tested in two ways. Some are sent to a loopback server that answers
 * getItemsByGuids and records the body. The rest are only built, and their parameters are read
 * through params. Brand mode is switched by writing BRAND_ENABLED and BRAND_ID to
 * QuickLaunchPreference, and it is off unless a test turns it on. The parsers are expected to
 * reject an OK answer that has no result. Each request builder decides which parameters to include
 * from its inputs, such as the customer id, the category type and the makeup display type.
 */
package app.network.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.pf.common.network.RequestTask;
import com.pf.common.utility.HttpRequest;
import com.sun.net.httpserver.HttpServer;

import app.network.response.StoreItemsResponse;
import app.ymk.YmkListCriteria;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.types.CategoryType;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.types.CollageLayoutType;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.types.OrderType;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.MakeupItemTreeManager;

import org.json.JSONArray;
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
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** The content lists' requests: what each sends, and how the answers are read. */
@RunWith(RobolectricTestRunner.class)
public class ContentRequestsTest {
    private HttpServer server;
    private volatile String query = "";
    private volatile String answer = "";

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/service/V2/getItemsByGuids", exchange -> {
            query = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        SubscriptionIdsRequestTest.setServer("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Copies the request's parameters in order. If a key repeats, the later value overwrites the
     * earlier one.
     */
    private static Map<String, String> params(HttpRequest request) {
        Map<String, String> map = new LinkedHashMap<>();
        for (Map.Entry<String, String> p : request.getParams()) {
            map.put(p.getKey(), p.getValue());
        }
        return map;
    }

    private static void setBrand(boolean enabled, String id) {
        RuntimeEnvironment.getApplication().getSharedPreferences("QuickLaunchPreference", Context.MODE_PRIVATE).edit()
                .putBoolean("BRAND_ENABLED", enabled).putString("BRAND_ID", id).commit();
    }

    @Test
    public void storeItemsAreFetchedByGuid() throws Exception {
        answer = "{\"status\":\"OK\",\"result\":[{\"guid\":\"g1\",\"type\":\"look\"},{\"guid\":\"g2\",\"type\":\"look\"}]}";
        StoreItemsResponse response = new RequestTask.Builder<>(
                GuidListRequests.createGuidsTask(Arrays.asList("g1", "g2"), "look"),
                GuidListRequests.guidsParser()).build().call();

        assertEquals(2, response.getResults().size());
        assertEquals("g2", response.getResults().get(1).guid);
        // Decoded, so the joined guids can be matched with a literal comma.
        String sent = URLDecoder.decode(query, "UTF-8");
        assertTrue(sent, sent.contains("guids=g1,g2") && sent.contains("type=look") && sent.contains("contentver=8.0"));
        // Brand mode is off here, so brandId must be missing rather than empty.
        assertFalse("no brand while brand mode is off", sent.contains("brandId"));

        // An empty body cannot be parsed as a list, so call must throw.
        answer = "";
        try {
            new RequestTask.Builder<>(GuidListRequests.createGuidsTask(Collections.singletonList("g1"), "look"),
                    GuidListRequests.guidsParser()).build().call();
            fail("an empty answer is no list");
        } catch (RequestTask.RequestTaskException expected) {
        }
    }

    @Test
    public void brandIsSentInBrandMode() {
        // With brand mode on and id b7, both the guid request and the version request carry
        // brandId=b7.
        setBrand(true, "b7");
        Map<String, String> guids = params(GuidListRequests.buildGuidsRequest(
                com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkOptions.createOptions(), "look", Collections.singletonList("g")));
        assertEquals("b7", guids.get("brandId"));
        assertEquals("b7", params(YmkVersionRequests.createYmkVersionTask().get()).get("brandId"));
    }

    @Test
    public void makeupItemsAskForEditOrLiveOnlyWhenOneIsWanted() {
        // Edit asks for editMode=true and liveMode=false, and the category id 5 is sent as the
        // string "5".
        Map<String, String> edit = params(MakeupItemRequests.buildMakeupItemRequest(5L, "b", MakeupItemTreeManager.DisplayMakeupType.Edit));
        assertEquals("true", edit.get("editMode"));
        assertEquals("false", edit.get("liveMode"));
        assertEquals("5", edit.get("categoryId"));

        // All leaves out both flags, so the server applies no mode filter.
        Map<String, String> all = params(MakeupItemRequests.buildMakeupItemRequest(5L, "b", MakeupItemTreeManager.DisplayMakeupType.All));
        assertFalse(all.containsKey("editMode"));
        assertFalse(all.containsKey("liveMode"));
    }

    @Test
    public void lookListSendsCustomerOnlyForRealCustomersAndLayoutOnlyForCollages() {
        YmkListCriteria looks = new YmkListCriteria(OrderType.NEWEST, CategoryType.LOOKS, CollageLayoutType.PORTRAIT);
        // Customer id -1 leaves out customerId, and so does -2. A LOOKS category leaves out
        // collagelayout even though a layout was given.
        Map<String, String> guest = params(YmkListRequests.buildYmkListRequest(looks, 0, 20, false, "e", "b", -1L, "8.0"));
        assertFalse(guest.containsKey("customerId"));
        assertFalse(guest.containsKey("collagelayout"));
        assertEquals("NEWEST", guest.get("ordertype"));
        assertEquals("LOOKS", guest.get("categorytype"));
        assertFalse(params(YmkListRequests.buildYmkListRequest(looks, 0, 20, false, "e", "b", -2L, "8.0")).containsKey("customerId"));

        YmkListCriteria collages = new YmkListCriteria(OrderType.NEWEST, CategoryType.COLLAGES, CollageLayoutType.LANDSCAPE);
        // Customer 42 is sent. A COLLAGES category sends its LANDSCAPE layout, and start index 20
        // goes out as sindex.
        Map<String, String> customer = params(YmkListRequests.buildYmkListRequest(collages, 20, 10, true, "e", "b", 42L, "8.0"));
        assertEquals("42", customer.get("customerId"));
        assertEquals("LANDSCAPE", customer.get("collagelayout"));
        assertEquals("20", customer.get("sindex"));
    }

    @Test
    public void versionRequestListsEachContentTypeWithItsVersion() throws Exception {
        // ymkVer is a JSON array of 6 type/version entries; the one at index 3 is "mk" with
        // version 8.0.
        JSONArray versions = new JSONArray(params(YmkVersionRequests.createYmkVersionTask().get()).get("ymkVer"));
        assertEquals(6, versions.length());
        assertEquals("mk", versions.getJSONObject(3).getString("type"));
        assertEquals(8.0, versions.getJSONObject(3).getDouble("ver"), 0.0);
        // Unlike the guid request, the version request always carries brandId, empty when brand
        // mode is off.
        assertEquals("", params(YmkVersionRequests.createYmkVersionTask().get()).get("brandId"));
    }

    @Test
    public void answersWithoutTheirResultFail() {
        // Each of the five parsers must throw a RuntimeException for an OK answer with no result,
        // rather than return an empty value.
        for (networking.ResponseParser<?> parser : Arrays.<networking.ResponseParser<?>>asList(
                TemplateRequests.templateParser(), ProductInfoRequest.responseParser(), CategoryRequests.categoryParser(),
                YmkListRequests.ymkListParser(), YmkVersionRequests.ymkVersionParser())) {
            try {
                parser.parse("{\"status\":\"OK\"}");
                fail("an OK answer needs its result");
            } catch (RuntimeException expected) {
            }
        }
        // Template ids 1, 2 and 3 are joined with commas as "1,2,3".
        assertEquals("1,2,3", params(TemplateRequests.buildTemplateRequest(Arrays.asList(1L, 2L, 3L))).get("mkIds"));
    }
}
