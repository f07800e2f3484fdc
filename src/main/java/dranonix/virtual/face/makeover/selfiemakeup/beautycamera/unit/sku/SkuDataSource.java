package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import product.ProductIdSource;

/** Where a panel's SKU choice is read: its state now. */
public interface SkuDataSource {

    @NonNull
    State getState();

    /** The choice now: the products it is made of; null while nothing is chosen. */
    final class State {
        @Nullable
        private final ProductIdSource productIdSource;

        public State(@Nullable ProductIdSource productIdSource) {
            this.productIdSource = productIdSource;
        }

        @Nullable
        public ProductIdSource getProductIdSource() {
            return productIdSource;
        }
    }

    /** The palette ids of a choice's products. */
    final class PaletteIdMapper {
        private PaletteIdMapper() {
        }

        public static List<String> toPaletteIds(@NonNull ProductIdSource source) {
            return source.getPaletteIds();
        }
    }
}
