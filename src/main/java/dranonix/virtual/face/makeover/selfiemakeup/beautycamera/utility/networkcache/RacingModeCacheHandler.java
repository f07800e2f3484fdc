/*
 * Binds the provider-backed handler to the shared racing mode JSON cache helper, with no extra
 * logic.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache;

import responses.GetRacingModeResponse;

public class RacingModeCacheHandler extends ProviderBackedHandler<GetRacingModeResponse, GetRacingModeResponse> {
    public RacingModeCacheHandler() {
        super(CacheProviders.JSONCacheProviders.INSTANCE.racingModeHelper);
    }
}
