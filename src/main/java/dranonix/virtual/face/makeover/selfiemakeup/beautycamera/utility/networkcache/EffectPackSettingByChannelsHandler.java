/*
 * Caches the effect-pack setting-by-channels response through its shared helper. The policy comes
 * from that helper's store.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache;

import responses.GetGenericSettingByChannelsResponse;

public class EffectPackSettingByChannelsHandler extends ProviderBackedHandler<GetGenericSettingByChannelsResponse, GetGenericSettingByChannelsResponse> {

    public EffectPackSettingByChannelsHandler() {
        super(CacheProviders.JSONCacheProviders.INSTANCE.getEffectPackGenericSettingByChannelsHelper);
    }
}
