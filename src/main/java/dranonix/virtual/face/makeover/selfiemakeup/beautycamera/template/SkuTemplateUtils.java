/*
 * SKU (product) helpers of the makeup templates: which feature a SKU type is for, which features'
 * SKU items are patterns, the picture a template SKU shows, and the try-it link a product opens
 * the editor or a consultation with.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.SkuBeautyMode;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;

import java.io.Serializable;
import java.util.Locale;

public final class SkuTemplateUtils {
    private SkuTemplateUtils() {
    }

    /** The feature that a SKU type is for; UNDEFINED for an unknown type. */
    public static BeautyMode getBeautyMode(String skuType) {
        return BeautyMode.valueOfDeepLinkType(skuType);
    }

    /**
     * Whether the feature's SKU items are its patterns (the accessories and face art have no
     * colours): their item guid is the pattern guid.
     */
    public static boolean usesPatternAsItem(BeautyMode mode) {
        switch (mode) {
            case EARRINGS:
            case EYE_WEAR:
            case FACE_ART:
            case HAIR_BAND:
            case HAT:
            case NECKLACE:
            case WIG:
                return true;
            default:
                return false;
        }
    }

    /** The feature mode of a SKU's feature type and subtype (as the SKU tables write them); UNDEFINED when none fits. */
    public static SkuBeautyMode.FeatureMode toFeatureMode(String featureType, String subType) {
        SkuBeautyMode.FeatureType type = SkuBeautyMode.FeatureType.of(featureType);
        for (SkuBeautyMode.FeatureMode mode : SkuBeautyMode.FeatureMode.values()) {
            if (mode.featureType == type && mode.subType.getValue().equalsIgnoreCase(subType == null ? "" : subType)) {
                return mode;
            }
        }
        return SkuBeautyMode.FeatureMode.UNDEFINED;
    }

    /** The picture that a template SKU of the feature mode shows, from the content server. */
    public static String getDefaultImageUrl(SkuBeautyMode.FeatureMode mode) {
        return YMKNetworkAPI.getServerUrl() + "/sku/template/" + mode.name().toLowerCase(Locale.US) + ".png";
    }

    /**
     * A product's try-it link as a screen is handed it: the link, the SKU, and the palette and
     * item it names.
     */
    public static final class SkuTryItUrl implements Serializable {
        private static final long serialVersionUID = 1L;

        public final String url;
        public final String skuGuid;
        public final String paletteGuid;
        public final String itemGuid;
        /** The SKU type that the link names (its "type" parameter); null when it names none. */
        public final String type;

        public SkuTryItUrl(String url, String skuGuid, String paletteGuid, String itemGuid) {
            this.url = url;
            android.net.Uri uri = url == null ? null : android.net.Uri.parse(url);
            this.type = uri != null && uri.isHierarchical() ? uri.getQueryParameter("type") : null;
            this.skuGuid = skuGuid;
            this.paletteGuid = paletteGuid;
            this.itemGuid = itemGuid;
        }
    }
}
