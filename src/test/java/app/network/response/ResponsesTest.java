/*
 * Feeds JSON text straight into the response classes' constructors, or into
 * JsonResponseBase.PARSER.fromJson, and checks the fields they expose; nothing goes over the
 * network. ok() wraps a result in the OK envelope that the constructor-parsed classes expect. The
 * tests cover an error status, unreadable input and, for each list, what happens to bad entries
 * and missing fields.
 */
package app.network.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.makeup.MakeupItemMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.types.CategoryType;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.types.CollageLayoutType;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.types.CollageType;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.event.shop.ShopItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The content server's responses as the response classes parse them. */
@RunWith(RobolectricTestRunner.class)
public class ResponsesTest {

    /**
     * ok("[]") gives {"status":"OK","result":[]}.
     */
    private static String ok(String result) {
        return "{\"status\":\"OK\",\"result\":" + result + "}";
    }

    @Test
    public void apiResponse_statusAndErrors() throws Exception {
        // An ERROR status parses without throwing and leaves the events empty, while an empty
        // string throws IOException and an OK status with no result throws JSONException.
        EventsResponse failed = new EventsResponse("{\"status\":\"ERROR\"}");
        assertEquals(YMKNetworkAPI.ResponseStatus.ERROR, failed.status);
        assertTrue(failed.getEvents().isEmpty());
        try {
            new EventsResponse("");
            fail();
        } catch (IOException expected) {
        }
        try {
            new EventsResponse("{\"status\":\"OK\"}");
            fail();
        } catch (JSONException expected) {
        }
    }

    @Test
    public void events_byId_skippingTheRestAfterABadEntry() throws Exception {
        // The third entry has no id and only two events survive, so reading stops there and c is
        // lost; events are looked up by id.
        EventsResponse response = new EventsResponse(ok("{\"results\":[{\"id\":\"a\"},{\"id\":\"b\"},{\"x\":1},{\"id\":\"c\"}]}"));
        assertEquals(2, response.getEvents().size());
        assertEquals("b", response.getEvents().get("b").getId());
        assertTrue(EventsResponse.parseEvents(new org.json.JSONObject()).isEmpty());
    }

    @Test
    public void makeupItems_appendToOldItems_nullForBadDates() throws Exception {
        // totalCount is read as given, 7, not counted from the list of 2.
        String json = ok("{\"totalCount\":7,\"itemList\":[{\"guid\":\"g1\"},{\"guid\":\"g2\",\"expiredDate\":\"soon\"}]}");
        MakeupItemsResponse fresh = new MakeupItemsResponse(json);
        assertEquals(7, fresh.getTotalCount());
        assertEquals(2, fresh.getItems().size());
        assertEquals("g1", fresh.getItems().get(0).getGuid());
        // The item with an unreadable expiredDate keeps its slot as null instead of being dropped.
        assertNull(fresh.getItems().get(1));

        List<MakeupItemMetadata> old = new ArrayList<>(fresh.getItems().subList(0, 1));
        // The two parsed entries go after the one old item: 1 + 2 = 3, with g1 still first.
        MakeupItemsResponse appended = new MakeupItemsResponse(json, old);
        assertEquals(3, appended.getItems().size());
        assertEquals("g1", appended.getItems().get(0).getGuid());

        // An ERROR answer gives null items rather than the old list, and a total of 0.
        MakeupItemsResponse failed = new MakeupItemsResponse("{\"status\":\"ERROR\"}", old);
        assertNull(failed.getItems());
        assertEquals(0, failed.getTotalCount());
    }

    @Test
    public void shopItems_withDefaults() throws Exception {
        ShopItemsResponse response = new ShopItemsResponse(ok("{\"itemList\":[{\"guid\":\"s1\",\"inplace\":true,\"actionLink\":\"l\"},"
                + "{\"guid\":\"s2\",\"promotionPlace\":\"top\"}]}"));
        List<ShopItem> items = response.getShopItems();
        assertEquals(2, items.size());
        assertEquals("s1", items.get(0).guid);
        assertTrue(items.get(0).inplace);
        assertEquals("l", items.get(0).actionLink);
        // A missing promotionPlace falls back to the natural placement's value.
        assertEquals(ShopItem.PromotionPlace.PROMOTE_NATURAL.getValue(), items.get(0).promotionPlace);
        assertEquals("top", items.get(1).promotionPlace);
        // Both a null and an empty object give an empty list, not null.
        assertTrue(ShopItemsResponse.parseShopItems(null).isEmpty());
        assertTrue(ShopItemsResponse.parseShopItems(new org.json.JSONObject()).isEmpty());
    }

    @Test
    public void brandSettings() throws Exception {
        // Empty objects still count as settings, and an ERROR answer gives an empty list rather
        // than null.
        assertEquals(2, new BrandSettingsResponse(ok("{\"results\":[{},{}]}")).getBrandSettings().size());
        assertTrue(new BrandSettingsResponse("{\"status\":\"ERROR\"}").getBrandSettings().isEmpty());
    }

    @Test
    public void collageTemplates_readByGson_typesIgnoreCase() {
        CollageTemplatesResponse response = JsonResponseBase.PARSER.fromJson(
                "{\"templates\":[{\"tid\":3,\"collagelayout\":\"Portrait\",\"collagetype\":\"modern\",\"type\":\"looks\","
                        + "\"info\":{\"version\":2}},{\"collagelayout\":\"diagonal\"}]}",
                CollageTemplatesResponse.class);
        CollageTemplatesResponse.CollageTemplate first = response.templates.get(0);
        assertEquals(3L, first.tid);
        // Portrait and modern match their constants whatever the letter case.
        assertEquals(CollageLayoutType.PORTRAIT, first.getCollageLayoutType());
        assertEquals(CollageType.MODERN, first.getCollageType());
        assertEquals(CategoryType.LOOKS, first.getCategoryType());
        assertEquals(2, first.info.version);
        assertTrue(first.toJsonString().contains("\"tid\":3"));

        CollageTemplatesResponse.CollageTemplate second = response.templates.get(1);
        // An unknown layout such as diagonal and a missing collagetype both map to NONE, but a
        // missing type gives a null category.
        assertEquals(CollageLayoutType.NONE, second.getCollageLayoutType());
        assertEquals(CollageType.NONE, second.getCollageType());
        assertNull(second.getCategoryType());
    }

    @Test
    public void storeItems_readByGson() {
        StoreItemsResponse response = JsonResponseBase.PARSER.fromJson(
                "{\"result\":[{\"guid\":\"p1\",\"type\":\"look\",\"lastModified\":5}]}", StoreItemsResponse.class);
        assertEquals(1, response.getResults().size());
        assertEquals("p1", response.getResults().get(0).guid);
        assertEquals(5L, response.getResults().get(0).lastModified);
        // An empty object gives an empty result list rather than null.
        assertTrue(JsonResponseBase.PARSER.fromJson("{}", StoreItemsResponse.class).getResults().isEmpty());
    }
}
