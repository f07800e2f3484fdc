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

    /**
     * The palette (colour) that a deep link's SKU item names: its sub-item when it names one, else
     * the item; "" for a feature whose items are patterns.
     */
    public static String getPaletteGuid(String skuType, String itemGuid, String subitemGuid) {
        if (usesPatternAsItem(getBeautyMode(skuType))) {
            return "";
        }
        return subitemGuid == null || subitemGuid.isEmpty() ? (itemGuid == null ? "" : itemGuid) : subitemGuid;
    }

    /** The pattern that a deep link's SKU item names: the item of a feature whose items are patterns; "" otherwise. */
    public static String getPatternGuid(String skuType, String itemGuid, String subitemGuid) {
        return usesPatternAsItem(getBeautyMode(skuType)) && itemGuid != null ? itemGuid : "";
    }

    /** The one-brand panels' name for getPaletteGuid: the colour a deep link puts forward. */
    public static String getHotColorIds(String skuType, String itemGuid, String subitemGuid) {
        return getPaletteGuid(skuType, itemGuid, subitemGuid);
    }

    /** The one-brand panels' name for getPatternGuid: the material (pattern) a deep link puts forward. */
    public static String getHotMatTypes(String skuType, String itemGuid, String subitemGuid) {
        return getPatternGuid(skuType, itemGuid, subitemGuid);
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

    // The template that the editor applies.

    private static volatile boolean applied;
    private static volatile boolean pending;
    private static volatile boolean initialized;

    /** Whether the template that opened the editor is applied (so a panel does not apply it again). */
    public static boolean isApplied() {
        return applied;
    }

    public static void setApplied(boolean value) {
        applied = value;
    }

    /** Whether a product link waits for its SKU data before the editor applies it. */
    public static boolean isPending() {
        return pending;
    }

    public static void setPending(boolean value) {
        pending = value;
    }

    /** Whether the editor set up its templates for the open photo. */
    public static boolean isInitialized() {
        return initialized;
    }

    public static void setInitialized(boolean value) {
        initialized = value;
    }

    /** Takes the template that opened the camera as applied and readies its SKU for the feature (loadTemplate, in the background). */
    public static void applyTemplate(android.app.Activity activity, TemplateSession session) {
        setApplied(true);
        loadTemplate(activity, session, session.getType()).R(io.reactivex.schedulers.Schedulers.io())
                .P(() -> { }, error -> com.pf.common.utility.Log.w("SkuTemplateUtils", "template " + session.getGuid(), error));
    }

    /** Readies the template session's SKU for the feature: the engine loads the SKU's data (a session without a SKU needs none). */
    public static xt.a_2 loadTemplate(android.app.Activity activity, TemplateSession session, BeautyMode mode) {
        if (session == null || android.text.TextUtils.isEmpty(session.getGuid())) {
            return xt.a_2.k();
        }
        return com.torletro.youcammakeup.kernelctrl.VenusHelper.getInstance()
                .downloadSkus(java.util.Collections.singletonList(session.getGuid()), null).ignoreElement().to(xt.a_2::new);
    }

    /** The picture of a template item, on the content server: {@code <server>/sku/template/<id>/<guid>/<type>.png}. */
    public static String buildImageUrl(String templateId, String templateGuid, String type) {
        return YMKNetworkAPI.getServerUrl() + "/sku/template/" + templateId + "/" + templateGuid + "/" + type + ".png";
    }

    /** The thumbnail of a template item, beside its picture. */
    public static String buildThumbnailUrl(String templateId, String templateGuid, String type) {
        return YMKNetworkAPI.getServerUrl() + "/sku/template/" + templateId + "/" + templateGuid + "/" + type + "_thumb.png";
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
