/*
 * Binds the provider-backed handler to the shared NFT look tree JSON helper, adding no logic of
 * its own.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache;

import response.NftLookTreeResponse;

public class NftLookTreeCacheHandler extends ProviderBackedHandler<NftLookTreeResponse, NftLookTreeResponse> {

    public NftLookTreeCacheHandler() {
        super(CacheProviders.JSONCacheProviders.INSTANCE.getNftLookTreeHelper);
    }

}
