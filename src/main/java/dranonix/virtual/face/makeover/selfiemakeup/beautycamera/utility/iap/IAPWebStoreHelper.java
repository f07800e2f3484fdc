/*
 * The web store of in-app items: the payload that the store attaches to an item.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap;

import com.pf.common.gson.Gsonlizable;
import com.perfectcorp.model.Model;

public final class IAPWebStoreHelper {
    private IAPWebStoreHelper() {
    }

    @Gsonlizable
    public static final class Payload {
        public final String productId;

        public Payload() {
            productId = "";
        }
    }


    /**
     * An item of the web store, named by its GUID.
     */
    public static class ItemMetaData extends Model {
        public String guid;
    }

    /**
     * A sub item (one shade or variant) of a store item, named by its GUID.
     */
    public static class SubItemInfo extends Model {
        public String guid;
    }
}
