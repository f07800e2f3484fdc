package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache;

import responses.GetLookTreeResponse;

public class LookTreeHandler extends ProviderBackedHandler<GetLookTreeResponse, GetLookTreeResponse> {

    public LookTreeHandler() {
        super(CacheProviders.JSONCacheProviders.INSTANCE.getLookTreeHelper);
    }

}
