/*
 * Caches the animation hot-category response through the shared JSON helper of that name. It uses
 * the store-based policy inherited from ProviderBackedHandler.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache;

import app.network.response.AnimationHotCategoryResponse;

public class AnimationHotCategoryHandler extends ProviderBackedHandler<AnimationHotCategoryResponse, AnimationHotCategoryResponse> {

    public AnimationHotCategoryHandler() {
        super(CacheProviders.JSONCacheProviders.INSTANCE.getAnimationHotCategoryHelper);
    }
}
