/*
 * Binds the provider-backed handler to the shared racing mode JSON cache helper, with no extra
 * logic.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache;

import response.RacingModeResponse;

public class RacingModeCacheHandler extends ProviderBackedHandler<RacingModeResponse, RacingModeResponse> {
    public RacingModeCacheHandler() {
        super(CacheProviders.JSONCacheProviders.INSTANCE.racingModeHelper);
    }
}
