/*
 * Binds the provider-backed handler to the shared NFT look tree JSON helper, adding no logic of
 * its own.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache;

import responses.GetLookTreeResponse;

public class NftLookTreeCacheHandler extends ProviderBackedHandler<GetLookTreeResponse, GetLookTreeResponse> {

    public NftLookTreeCacheHandler() {
        super(CacheProviders.JSONCacheProviders.INSTANCE.getNftLookTreeHelper);
    }

}
