/*
 * Caches the top-N makeup collection response through the shared JSON helper, with the store-based
 * policy from ProviderBackedHandler.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache;

import responses.GetTopNMakeupCollectionResponse;

public class TopNMakeupCollectionHandler extends ProviderBackedHandler<GetTopNMakeupCollectionResponse, GetTopNMakeupCollectionResponse> {

    public TopNMakeupCollectionHandler() {
        super(CacheProviders.JSONCacheProviders.INSTANCE.topNMakeupCollectionHelper);
    }
}
