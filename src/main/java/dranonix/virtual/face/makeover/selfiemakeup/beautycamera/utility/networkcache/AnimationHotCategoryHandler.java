/*
 * Caches the animation hot-category response through the shared JSON helper of that name. It uses
 * the store-based policy inherited from ProviderBackedHandler.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache;

import responses.GetAnimationHotCategoryResponse;

public class AnimationHotCategoryHandler extends ProviderBackedHandler<GetAnimationHotCategoryResponse, GetAnimationHotCategoryResponse> {

    public AnimationHotCategoryHandler() {
        super(CacheProviders.JSONCacheProviders.INSTANCE.getAnimationHotCategoryHelper);
    }
}
