// Stand-in for the billing store's helper library (com.android.vending.billing.util): the
// inventory that an inventory query answers. The store holds no purchase here: it owns no item of
// any type.
package com.android.vending.billing.util;

import java.util.Collections;
import java.util.List;

public class Inventory {

    /** The store's item type of subscriptions. */
    public static final String ITEM_TYPE_SUBS = "subs";
    /** The store's item type of one-time purchases. */
    public static final String ITEM_TYPE_INAPP = "inapp";

    /** The ids of the owned items of the type; none here. */
    public List<String> getAllOwnedSkus(String itemType) {
        return Collections.emptyList();
    }

    /** The user's purchase of the product; none here, as the user owns nothing. */
    public Purchase getPurchase(String sku) {
        return null;
    }

    /** The store's details of the product; none here, as the store offers no product. */
    public SkuDetails getSkuDetails(String sku) {
        return null;
    }
}
