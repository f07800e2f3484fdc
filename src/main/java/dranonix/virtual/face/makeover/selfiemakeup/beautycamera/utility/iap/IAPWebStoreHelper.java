/*
 * The web store of in-app items: the payload that the store attaches to an item.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap;

import com.pf.common.gson.Gsonlizable;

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
}
