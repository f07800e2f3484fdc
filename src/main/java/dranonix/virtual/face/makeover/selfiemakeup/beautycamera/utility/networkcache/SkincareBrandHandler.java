/*
 * Caches skincare brand entries one at a time in a shared key-value cache, keyed by brand id and
 * stored as JSON. A cached read succeeds only when every requested reference has a cached entry
 * whose version matches the reference. Otherwise the future fails with a cache-missing error so
 * the caller can go to the network. A network response writes each of its entries back under its
 * id.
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
import skincare.BrandCatalog;
import skincare.SkincareCatalogs;

public final class SkincareBrandHandler extends CacheStrategies.CacheHandler<BrandCatalog, BrandCatalog> {

    @NonNull
    public final Collection<SkincareCatalogs.BrandRef> entries;
    public final KeyValueCache cache = CacheProviders.JSONCacheProviders.INSTANCE.skincareBrandCache;

    public SkincareBrandHandler(@NonNull Collection<SkincareCatalogs.BrandRef> pairs) {
        entries = pairs;
    }

    @Override
    public ListenableFuture<BrandCatalog> getFromCache() {
        List<BrandCatalog.BrandEntry> entries = new ArrayList<>();
        for (SkincareCatalogs.BrandRef e: this.entries) {
            final String json = cache.get(e.getId());
            BrandCatalog.BrandEntry ent = JsonResponseBase.jsonConverter.fromJson(json, BrandCatalog.BrandEntry.class);
            // The first version mismatch stops the scan, which leaves fewer entries than
            // references and makes the size check below fail.
            if (ent == null || ent.getVersion() != e.getVersion()) {
                break;
            }
            entries.add(ent);
        }
        // For example, with three references and a mismatch on the second, only one entry is
        // collected and the read fails. An empty reference collection yields an empty catalog.
        if (entries.size() == this.entries.size()) {
            return Futures.immediateFuture(new BrandCatalog(entries));
        } else {
            return Futures.immediateFailedFuture(new DataHandlers.CacheMissingException());
        }
    }

    @Override
    public BrandCatalog processNetworkResponse(BrandCatalog product) {
        for (BrandCatalog.BrandEntry p: product.getEntries()) {
            storeEntry(p);
        }
        return product;
    }

    @Override
    public CachePolicy cachePolicy() {
        return cache.getPolicy();
    }

    /**
     * Any failure while serializing or storing an entry is swallowed, so one bad entry does not
     * stop the others from being cached.
     */
    public final void storeEntry(@NonNull BrandCatalog.BrandEntry entry) {
        try {
            cache.put(entry.getId(), JsonResponseBase.jsonConverter.toJson(entry, BrandCatalog.BrandEntry.class));
        } catch (Throwable ignore) {
        }
    }
}
