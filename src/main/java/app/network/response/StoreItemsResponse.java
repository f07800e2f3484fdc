/*
 * Maps the IAP store item list from JSON and exposes it read-only. Each entry carries a guid, a
 * type, a payload, an expiry date and a modification time.
 */
package app.network.response;

import com.pf.common.gson.Gsonlizable;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPWebStoreHelper;

import java.util.Collections;
import java.util.List;

/**
 * The response when getting IAP store items.
 */
@Gsonlizable
public final class StoreItemsResponse extends JsonResponseBase {

    private final List<StoreItem> result = Collections.emptyList();

    public List<StoreItem> getResults() {
        // Callers get a read-only view; until another value is set, the list is the empty list
        // assigned above.
        return Collections.unmodifiableList(result);
    }

    @Gsonlizable
    public static final class StoreItem {
        public final String guid;
        public final String type;
        public final IAPWebStoreHelper.Payload payload;
        public final String expiredDate;
        public final long lastModified;

        /**
         * Every field starts non-null: empty strings, a new Payload and a lastModified of zero.
         */
        public StoreItem() {
            guid = "";
            type = "";
            payload = new IAPWebStoreHelper.Payload();
            expiredDate = "";
            lastModified = 0L;
        }
    }
}
