/*
 * Caches the generic setting-by-channels response through its shared helper, with the store-based
 * policy from ProviderBackedHandler.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache;

import responses.GetGenericSettingByChannelsResponse;

public class GenericSettingByChannelsHandler extends ProviderBackedHandler<GetGenericSettingByChannelsResponse, GetGenericSettingByChannelsResponse> {

    public GenericSettingByChannelsHandler() {
        super(CacheProviders.JSONCacheProviders.INSTANCE.getGenericSettingByChannelsHelper);
    }
}
