package helper;

import app.helpers.PerfectColorProductHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.Factory;

/** The products that the app keeps from the content server (the perfect-colour products). */
public final class ProductCache {
    private ProductCache() {
    }

    /** Brings the kept products up to date. */
    public static final class Updater {
        private Updater() {
        }

        /** Asks the content server for the products and keeps them; a failure is the caller's error. */
        public static void update() {
            PerfectColorProductHelper.applyProducts(PerfectColorProductHelper.getInstance(),
                    io.reactivex.Single.wrap(new Factory.ProductsFactory().build()).blockingGet().getProducts());
        }
    }
}
