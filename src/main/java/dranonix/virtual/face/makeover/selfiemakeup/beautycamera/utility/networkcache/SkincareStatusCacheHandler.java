/*
 * Binds the provider-backed handler to the shared skincare status JSON cache helper, nothing more.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache;

public class SkincareStatusCacheHandler extends ProviderBackedHandler<skincare.GetSkincareStatusResponse, skincare.GetSkincareStatusResponse> {

    public SkincareStatusCacheHandler() {
        super(CacheProviders.JSONCacheProviders.INSTANCE.skincareStatusCacheHelper);
    }
}
