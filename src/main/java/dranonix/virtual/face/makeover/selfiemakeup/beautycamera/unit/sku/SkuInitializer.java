package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku;

import app.ui.DatabaseAccess;

import io.reactivex.Completable;

/**
 * The first step of the consultation's SKU set-up: the SKU database is opened (once) before any
 * SKU is queried or synced.
 */
public final class SkuInitializer {
    private SkuInitializer() {
    }

    public static xt.a_2 create() {
        return new xt.a_2(Completable.defer(() -> Completable.fromFuture(DatabaseAccess.initData2())));
    }
}
