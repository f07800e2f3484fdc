package product;

import androidx.annotation.NonNull;

import com.pf.ymk.model.YMKPrimitiveData;

import app.ui.DatabaseAccess;
import dao.SkuPatternDao;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.AIProductAdapter;

import java.util.List;

/** Reads a suggested product's colour codes and lipstick finish. */
public final class ProductColorHelper {
    private ProductColorHelper() {
    }

    /**
     * A colour code as hex digits without a prefix ("#FFA0B4" and "0xFFA0B4" give "FFA0B4"), the
     * form that colour maps are keyed by and that "#" turns back into a colour.
     */
    @NonNull
    public static String toColorHex(@NonNull String colorCode) {
        final String code = colorCode.trim();
        if (code.startsWith("#")) {
            return code.substring(1);
        }
        if (code.startsWith("0x") || code.startsWith("0X")) {
            return code.substring(2);
        }
        return code;
    }

    /**
     * The lipstick finish (its id, see YMKPrimitiveData.LipstickType.getId) that the products'
     * palettes are tied to in the local SKU-pattern table: the first finish among each palette's
     * patterns. "" when the list is empty, a palette has no finish, or the products' finishes differ.
     */
    @NonNull
    public static String getLipstickTypeId(@NonNull List<AIProductAdapter.ProductItem> items) {
        String typeId = "";
        for (AIProductAdapter.ProductItem item : items) {
            final String itemTypeId = lipstickTypeIdOf(item.getPaletteId());
            if (itemTypeId.isEmpty() || (!typeId.isEmpty() && !typeId.equals(itemTypeId))) {
                return "";
            }
            typeId = itemTypeId;
        }
        return typeId;
    }

    private static String lipstickTypeIdOf(String paletteId) {
        for (String patternGuid : SkuPatternDao.getPatternGuids(DatabaseAccess.getDatabase(), paletteId, null)) {
            if (YMKPrimitiveData.LipstickType.fromId(patternGuid) != YMKPrimitiveData.LipstickType.NONE) {
                return patternGuid;
            }
        }
        return "";
    }
}
