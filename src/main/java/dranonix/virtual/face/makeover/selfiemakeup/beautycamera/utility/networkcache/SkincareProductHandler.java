/*
 * Caches skincare product entries one at a time in a shared key-value cache, keyed by product id
 * and stored as JSON. A cached read succeeds only when each requested reference finds an entry
 * with the same version. Otherwise the returned future fails with a cache-missing error. Products
 * from the network are written back under their ids before the catalog is returned unchanged.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache;

import androidx.annotation.NonNull;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.pf.common.utility.CacheStrategies;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.network.response.JsonResponseBase;
import cache.CachePolicy;
import cache.KeyValueCache;
import skincare.ProductCatalog;
import skincare.SkincareCatalogs;

public final class SkincareProductHandler extends CacheStrategies.CacheHandler<ProductCatalog, ProductCatalog> {

    @NonNull
    public final Collection<SkincareCatalogs.ProductRef> entries;
    public final KeyValueCache cache = CacheProviders.JSONCacheProviders.INSTANCE.skincareProductCache;

    public SkincareProductHandler(@NonNull Collection<SkincareCatalogs.ProductRef> pairs) {
        entries = pairs;
    }

    @Override
    public ListenableFuture<ProductCatalog> getFromCache() {
        List<ProductCatalog.ProductEntry> entries = new ArrayList<>();
        for (SkincareCatalogs.ProductRef e: this.entries) {
            final String json = cache.get(e.getId());
            ProductCatalog.ProductEntry ent = JsonResponseBase.jsonConverter.fromJson(json, ProductCatalog.ProductEntry.class);
            // Entries are checked in the collection's order. The first outdated one ends the loop,
            // so later references are never read.
            if (ent == null || ent.getVersion() != e.getVersion()) {
                break;
            }
            entries.add(ent);
        }
        // For example, two references that both match give a two-entry catalog, while a mismatch
        // on the first leaves zero entries and fails. No references at all gives an empty catalog.
        if (entries.size() == this.entries.size()) {
            return Futures.immediateFuture(new ProductCatalog(entries));
        } else {
            return Futures.immediateFailedFuture(new DataHandlers.CacheMissingException());
        }
    }

    @Override
    public ProductCatalog processNetworkResponse(ProductCatalog product) {
        // Every entry in the response is stored, whether or not this handler's reference
        // collection asked for it.
        for (ProductCatalog.ProductEntry p: product.getEntries()) {
            storeEntry(p);
        }
        return product;
    }

    @Override
    public CachePolicy cachePolicy() {
        return cache.getPolicy();
    }

    /**
     * Errors from conversion or from the cache are caught and ignored, so storing is best effort
     * per entry.
     */
    public final void storeEntry(@NonNull ProductCatalog.ProductEntry entry) {
        try {
            cache.put(entry.getId(), JsonResponseBase.jsonConverter.toJson(entry, ProductCatalog.ProductEntry.class));
        } catch (Throwable ignore) {
        }
    }
}
