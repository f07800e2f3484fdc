/*
 * Caches the tagging response through the shared tagging helper and inherits the store-based cache
 * policy.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache;

import app.network.response.TaggingResponse;

public class TaggingHandler extends ProviderBackedHandler<TaggingResponse, TaggingResponse> {

    public TaggingHandler() {
        super(CacheProviders.JSONCacheProviders.INSTANCE.getTaggingCacheHelper);
    }
}
