/*
 * Caches promotion pages in a shared JSON cache, one entry per requested page key. A cache read
 * rebuilds a Page from each key's JSON and wraps the map as a cached result. A network response
 * writes back each requested page it contains and is returned as a response result. Both
 * directions cover exactly the keys given at construction.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache;

import androidx.annotation.NonNull;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.pf.common.utility.CacheStrategies;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import response.PromotionPageResponse;

import precondition.Preconditions2;
import netcache.CachePolicy;
import netcache.JsonCache;

public class PromotionPageCacheStrategy extends CacheStrategies.ResponseStrategy<PromotionPageResponse.Result, PromotionPageResponse> {
    public final JsonCache promotionPageCache;
    public final Collection<String> keys;

    public PromotionPageCacheStrategy(@NonNull Collection<String> keys) {
        this.promotionPageCache = CacheProviders.JSONCacheProviders.INSTANCE.promotionPageCache;
        this.keys = Preconditions2.checkNotNull(keys);
    }

    @Override
    public ListenableFuture<PromotionPageResponse.Result> getFromCache()  {
        // Any throwable while reading or wrapping a key fails the whole lookup, so callers never
        // receive a partial map.
        try {
            Map<String, PromotionPageResponse.Page> result = new HashMap<>();
            for (String key : keys) {
                JSONObject json = promotionPageCache.get(key);
                PromotionPageResponse.Page data = new PromotionPageResponse.Page(json);
                result.put(key, data);
            }
            return Futures.immediateFuture(PromotionPageResponse.Result.fromCache(result));
        } catch (Throwable t) {
            return Futures.immediateFailedFuture(t);
        }
    }

    @Override
    public PromotionPageResponse.Result fromResponse(PromotionPageResponse response)  {
        for (String key : keys) {
            PromotionPageResponse.Page data = response.getPage(key);
            // Keys missing from the response are not written, leaving any earlier cached page for
            // them untouched.
            if (data != null) {
                promotionPageCache.put(key, data.json);
            }
        }
        return PromotionPageResponse.Result.fromResponse(response);
    }

    @Override
    public CachePolicy getCachePolicy() {
        return new CachePolicy.Builder().build();
    }
}
