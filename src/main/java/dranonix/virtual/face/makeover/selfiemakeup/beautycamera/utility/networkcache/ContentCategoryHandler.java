/*
 * Caches the content category response through the shared content-category helper, with the
 * store-based policy it inherits.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache;

import responses.GetContentCategoryResponse;

public class ContentCategoryHandler extends ProviderBackedHandler<GetContentCategoryResponse, GetContentCategoryResponse> {

    public ContentCategoryHandler() {
        super(CacheProviders.JSONCacheProviders.INSTANCE.getContentCategoryHelper);
    }

}
