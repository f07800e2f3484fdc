package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap;

import io.reactivex.Single;

/**
 * Asks the web store's payload of an item for one of its sub items (a shade or variant): the one
 * with the guid. The entry the user came from (a look download event's source) is kept with the query.
 */
public final class WebStoreQuery {
    private final IAPWebStoreHelper.Payload payload;
    private final String guid;
    private final Enum<?> source;

    private WebStoreQuery(IAPWebStoreHelper.Payload payload, String guid, Enum<?> source) {
        this.payload = payload;
        this.guid = guid;
        this.source = source;
    }

    public static WebStoreQuery create(IAPWebStoreHelper.Payload payload, String guid, Enum<?> source) {
        return new WebStoreQuery(payload, guid, source);
    }

    public Enum<?> getSource() {
        return source;
    }

    /** The sub item; fails when the payload lists no sub item with the guid. */
    public Single<IAPWebStoreHelper.SubItemInfo> send() {
        return Single.fromCallable(() -> {
            IAPWebStoreHelper.SubItemInfo item = payload.findSubItem(guid);
            if (item == null) {
                throw new java.util.NoSuchElementException("no sub item " + guid + " in " + payload.productId);
            }
            return item;
        });
    }
}
