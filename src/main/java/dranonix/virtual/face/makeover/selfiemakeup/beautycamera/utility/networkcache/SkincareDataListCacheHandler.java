/*
 * Binds the provider-backed handler to the shared skincare data list JSON cache helper, nothing
 * more.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache;

public class SkincareDataListCacheHandler extends ProviderBackedHandler<skincare.GetSkincareListResponse, skincare.GetSkincareListResponse> {

    public SkincareDataListCacheHandler() {
        super(CacheProviders.JSONCacheProviders.INSTANCE.skincareDataListCacheHelper);
    }
}
