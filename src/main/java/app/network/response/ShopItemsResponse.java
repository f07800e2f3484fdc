/*
 * Parses shop items from the itemList array of an OK reply, building one ShopItem per entry; a
 * non-OK status leaves the list empty.
 */
package app.network.response;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pf.common.utility.Log;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.event.shop.ShopItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopItemsResponse extends ApiResponse {

    public final List<ShopItem> shopItems = new LinkedList<>();

    public ShopItemsResponse(String response) throws IOException, JSONException {
        super(response);

        if (status != YMKNetworkAPI.ResponseStatus.OK) {
            return;
        }
        // parseShopItems returns a new list, and its contents are copied into the final field.
        shopItems.addAll(parseShopItems(body));
    }

    public static List<ShopItem> parseShopItems(JSONObject json) {

        List<ShopItem> shopItems = new ArrayList<>();

        // A null body gives an empty list instead of an exception.
        if (json == null) {
            return shopItems;
        }

        try {
            JSONArray results = json.getJSONArray("itemList");
            for (int i = 0; i < results.length(); ++i) {
                JSONObject item = results.getJSONObject(i);
                // optString returns an empty string for a missing key and optBoolean returns
                // false, so absent fields never stop the build. Only promotionPlace falls back to
                // a value of its own, the PROMOTE_NATURAL value.
                shopItems.add(new ShopItem.Builder(item.optString("guid"))
                        .actionImageUrl(item.optString("actionImageURL"))
                        .thumbnailUrl(item.optString("thumbnailURL"))
                        .actionLink(item.optString("actionLink"))
                        .promotionPlace(item.optString("promotionPlace", ShopItem.PromotionPlace.PROMOTE_NATURAL.getValue()))
                        .inplace(item.optBoolean("inplace"))
                        .notInplaceActionImageUrl(item.optString("notInplaceActionImageURL"))
                        .notInplaceActionLink(item.optString("notInplaceActionLink"))
                        .build()
                );
            }
        } catch (JSONException e) {
            // A missing itemList or a non-object entry ends parsing here; the items built before
            // the failure are kept.
            Log.errorWithCause("GetShopTheLookResponse", "parseItemList exception", e);
        }

        return shopItems;
    }

    public List<ShopItem> getShopItems() {
        return shopItems;
    }
}
