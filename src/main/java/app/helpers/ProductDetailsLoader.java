/*
 * The details of one product (SKU) of a feature that its info panels show: name and description.
 * They come with the SKU's info in the local SKU store; a SKU whose details are not held there
 * fails the load, and the callers take their error path.
 */
package app.helpers;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.pf.ymk.model.BeautyMode;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.TaskManager;

import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;

public final class ProductDetailsLoader {
    private static final Map<String, ProductDetails> DETAILS = new ConcurrentHashMap<>();

    private ProductDetailsLoader() {
    }

    /** A product's name and description. */
    public static class ProductDetails {
        public static final ProductDetails EMPTY = new ProductDetails("", "");

        private final String name;
        private final String description;

        public ProductDetails(@NonNull String name, @NonNull String description) {
            this.name = name;
            this.description = description;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }
    }

    /** Records the details of a SKU of a feature, as the SKU store reads them. */
    public static void put(@NonNull BeautyMode mode, @NonNull String skuGuid, @NonNull ProductDetails details) {
        DETAILS.put(key(mode, skuGuid), details);
    }

    @WorkerThread
    public static ProductDetails load(@NonNull BeautyMode mode, @NonNull String skuGuid) {
        final ProductDetails details = DETAILS.get(key(mode, skuGuid));
        if (details == null) {
            throw new NoSuchElementException("No details of " + mode + " SKU " + skuGuid);
        }
        return details;
    }

    /** The details, loaded for the tasks of the given handle. */
    @WorkerThread
    public static ProductDetails load(@NonNull BeautyMode mode, @NonNull String skuGuid, @NonNull TaskManager.Handle handle) {
        return load(mode, skuGuid);
    }

    private static String key(BeautyMode mode, String skuGuid) {
        return mode.name() + '/' + skuGuid;
    }
}
