/*
 * Caches the content category response through the shared content-category helper, with the
 * store-based policy it inherits.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache;

import app.network.response.ContentCategoryResponse;

public class ContentCategoryHandler extends ProviderBackedHandler<ContentCategoryResponse, ContentCategoryResponse> {

    public ContentCategoryHandler() {
        super(CacheProviders.JSONCacheProviders.INSTANCE.getContentCategoryHelper);
    }

}
