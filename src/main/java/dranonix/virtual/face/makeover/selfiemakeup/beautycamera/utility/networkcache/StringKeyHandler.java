/*
 * Caches the store-items response under the given key through a new collection helper. The policy
 * comes from that helper's preference store.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache;

import androidx.annotation.NonNull;

import app.network.response.StoreItemsResponse;

public class StringKeyHandler extends PlainProviderHandler<StoreItemsResponse, StoreItemsResponse> {

    public StringKeyHandler(@NonNull String key) {
        super(new CacheProviders.MakeupCollectionHelper(key));
    }
}
