/*
 * Caches the generic setting-by-channels response through its shared helper, with the store-based
 * policy from ProviderBackedHandler.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache;

import app.network.response.GenericSettingByChannelsResponse;

public class GenericSettingByChannelsHandler extends ProviderBackedHandler<GenericSettingByChannelsResponse, GenericSettingByChannelsResponse> {

    public GenericSettingByChannelsHandler() {
        super(CacheProviders.JSONCacheProviders.INSTANCE.getGenericSettingByChannelsHelper);
    }
}
