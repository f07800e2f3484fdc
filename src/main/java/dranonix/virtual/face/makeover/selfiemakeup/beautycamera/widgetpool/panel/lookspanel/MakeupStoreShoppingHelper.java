/*
 * Loads and holds the makeup store's product-to-link map. fetchLinks prefers unexpired JSON from
 * ShoppingLinksCache and otherwise falls back to a ShoppingLinksQuery. reloadLinks replaces the
 * static links map with whatever fetchLinks yields, and the getters read that map. clearLinks
 * empties both the cache and the map.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.lookspanel;

import com.pf.common.utility.Log;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.Factory;

import io.reactivex.annotations.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.helpers.ShoppingLinksCache;

import app.network.response.ShoppingLinksResponse;

import io.reactivex.Single;

/**
 * This helper class use to load makeup store shopping links
 */

public enum MakeupStoreShoppingHelper {
    /**
     * The lone semicolon declares an enum with no constants, so the type serves only as a holder
     * for static members and cannot be instantiated.
     */
    ;

    // Cached makeup store shopping links.
    public static final Map<String, String> links = new HashMap<>();

    public static void clearLinks() {
        ShoppingLinksCache.INSTANCE.clear();
        links.clear();
    }

    public static Single<Map<String, String>> fetchLinks() {
        ShoppingLinksCache shoppingPoster = ShoppingLinksCache.INSTANCE;
        // The cache is used only when it is unexpired and parses to a non-empty map. Null JSON or
        // an empty result falls through to the network query.
        if (!shoppingPoster.isExpired()) {
            JSONObject jsonObject = shoppingPoster.getCachedJson();
            Map<String, String> linkCache = (jsonObject != null) ?
                    ShoppingLinksResponse.parseLinks(jsonObject) : Collections.<String, String>emptyMap();
            if (!linkCache.isEmpty()) {
                return Single.just(linkCache);
            }
        }

        return new Factory.ShoppingLinksQuery(shoppingPoster).fetch()
                .map(new Function<ShoppingLinksResponse, Map<String, String>>() {
                    @Override
                    public Map<String, String> apply(@NonNull ShoppingLinksResponse response) throws Exception {
                        return response.getLinks();
                    }
                });
    }

    public static void reloadLinks() {
        // On success the map's contents are replaced, not merged, so a product missing from the
        // new result loses its link. Failures are only logged and leave the map as it was.
        fetchLinks().subscribe(new Consumer<Map<String, String>>() {
            @Override
            public void accept(Map<String, String> links) throws Exception {
                Log.debug("MakeupStoreShoppingHelper", "processMakeupStoreShoppingLinks: " + links);
                MakeupStoreShoppingHelper.getLinks().clear();
                MakeupStoreShoppingHelper.getLinks().putAll(links);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.error("MakeupStoreShoppingHelper", "processMakeupStoreShoppingLinks", throwable);
            }
        });
    }

    public static Map getLinks() {
        return links;
    }

    public static String getLink(String productId) {
        return links.get(productId);
    }

    public static boolean hasLink(String productId) {
        return links.containsKey(productId);
    }
}
