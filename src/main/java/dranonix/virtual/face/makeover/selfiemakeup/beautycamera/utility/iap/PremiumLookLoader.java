package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap;

import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.makeup.MakeupItemMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.Factory;
import io.reactivex.Single;

/**
 * The premium look a link opens by product: its metadata from the server, ready to download.
 */
public final class PremiumLookLoader {
    private PremiumLookLoader() {
    }

    /**
     * The metadata of the look lookGuid names, or of the product's own look (the product guid)
     * when lookGuid is null. Fails with NoSuchElementException when the server knows no such look.
     */
    public static Single<MakeupItemMetadata> load(String productGuid, @Nullable String lookGuid) {
        final String guid = lookGuid != null ? lookGuid : productGuid;
        return new Factory.LookMetadataRequest(Collections.singletonList(guid)).build()
                .map(items -> first(items, guid));
    }

    private static MakeupItemMetadata first(List<MakeupItemMetadata> items, String guid) {
        for (MakeupItemMetadata item : items) {
            if (item != null) {
                return item;
            }
        }
        throw new NoSuchElementException("premium look not found: " + guid);
    }
}
