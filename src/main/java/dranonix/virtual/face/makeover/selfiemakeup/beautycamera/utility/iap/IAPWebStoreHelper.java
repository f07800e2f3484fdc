package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap;

import com.perfectcorp.model.Model;

/**
 * Works between the web store page and the billing store: the items that the page names, and the
 * restore and purchase results that go back to it.
 */
public final class IAPWebStoreHelper {

    private IAPWebStoreHelper() {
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
