package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache;

import app.network.response.LookTreeResponse;

public class LookTreeHandler extends ProviderBackedHandler<LookTreeResponse, LookTreeResponse> {

    public LookTreeHandler() {
        super(CacheProviders.JSONCacheProviders.INSTANCE.getLookTreeHelper);
    }

}
