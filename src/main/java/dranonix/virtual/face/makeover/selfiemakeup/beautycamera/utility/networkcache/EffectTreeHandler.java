/*
 * Caches the effect tree response through the shared effect-tree helper, inheriting the
 * store-based cache policy.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache;

import responses.GetEffectTreeResponse;

public class EffectTreeHandler extends ProviderBackedHandler<GetEffectTreeResponse, GetEffectTreeResponse> {

    public EffectTreeHandler() {
        super(CacheProviders.JSONCacheProviders.INSTANCE.getEffectTreeHelper);
    }
}
