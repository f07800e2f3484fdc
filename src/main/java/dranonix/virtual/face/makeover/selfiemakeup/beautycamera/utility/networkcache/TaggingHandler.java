/*
 * Caches the tagging response through the shared tagging helper and inherits the store-based cache
 * policy.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache;

import responses.GetTaggingResponse;

public class TaggingHandler extends ProviderBackedHandler<GetTaggingResponse, GetTaggingResponse> {

    public TaggingHandler() {
        super(CacheProviders.JSONCacheProviders.INSTANCE.getTaggingCacheHelper);
    }
}
