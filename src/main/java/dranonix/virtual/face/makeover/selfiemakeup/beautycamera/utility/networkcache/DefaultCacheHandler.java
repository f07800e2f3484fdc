/*
 * Caches the built-in color response through a new helper, and reads its policy from that helper's
 * JSON cache.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache;

import responses.BuiltInColorResponse;

public final class DefaultCacheHandler extends BoundedProviderHandler<BuiltInColorResponse, BuiltInColorResponse> {

    public DefaultCacheHandler() {
        super(new CacheProviders.BuiltInColorHelper());
    }

}
