/*
 * Holds a process-wide list of product names that fetchProducts replaces with the network result.
 * The result is delivered on the main thread. The list starts empty and keeps its previous value
 * when a request fails, because errors are only logged.
 */
package app.helpers;

import com.pf.common.utility.Log;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.Factory;

import io.reactivex.annotations.NonNull;

import java.util.Collections;
import java.util.List;

import ru.ResponseCallback;

import app.network.response.ProductsResponse;

import zt.UiSchedulers;

public class PerfectColorProductHelper {

    /**
     * Readers see the shared empty list until the first successful fetch; the list from the
     * response is stored as is.
     */
    public List<String> products = Collections.emptyList();

    public static PerfectColorProductHelper getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * A static bridge so the anonymous callback can update the owning instance.
     */
    public static void applyProducts(PerfectColorProductHelper _this, List<String> products) {
        _this.setProducts(products);
    }

    public void fetchProducts() {
        ResponseCallback<ProductsResponse> callback = new ResponseCallback<ProductsResponse>() {
            @Override
            public void onSuccess(@NonNull ProductsResponse productsResponse) {
                PerfectColorProductHelper.applyProducts(PerfectColorProductHelper.this, productsResponse.getProducts());
            }

            @Override
            public void onError(@NonNull Throwable error) {
                Log.warn("GetProductForPerfectColorHelper", "GetProductForPerfectColorHelper " + error);
            }
        };

        // Each call starts a new request. Results are observed on the main thread, so the list is
        // written on the UI thread.
        new Factory.ProductsFactory().build()
                .observeOn(UiSchedulers.main())
                .subscribeWith(callback);
    }

    public final void setProducts(List<String> products) {
        this.products = products;
    }

    /**
     * The instance is created when SingletonHolder is first loaded, and the class loader's
     * initialization guarantees a single instance.
     */
    public static class SingletonHolder {
        public static final PerfectColorProductHelper instance = new PerfectColorProductHelper();

        public static PerfectColorProductHelper getInstance() {
            return instance;
        }
    }
}
