/*
 * A live demo's try-out of a feature ("YMK_LiveCam_Tryout"): the feature and, for each applied
 * part (its settings), the product details asked for, each under its key with the part's number
 * (sku_guid_1, pattern_guid_2, ...).
 */
package tracking;

import com.pf.ymk.model.YMKFeatures;
import com.pf.ymk.model.YMKPrimitiveData;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.AnalyticsEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.PostfixKey;

public final class FeatureTryoutEvent extends AnalyticsEvent {
    private FeatureTryoutEvent(Map<String, String> params) {
        super("YMK_LiveCam_Tryout");
        storeParams(params);
    }

    /** The try-out of the feature with its parts' settings (a missing part is left out). */
    public static FeatureTryoutEvent create(YMKFeatures.EventFeature feature,
                                            List<? extends MakeupState.BeautyModeSettings> parts, List<PostfixKey> keys) {
        final Map<String, String> params = new HashMap<>();
        params.put("feature", feature.getLiveCamFeatureName());
        params.put("ver", "1");
        int number = 0;
        for (MakeupState.BeautyModeSettings part : parts) {
            if (part == null) {
                continue;
            }
            number++;
            for (PostfixKey key : keys) {
                params.put(key.name().toLowerCase(Locale.US) + "_" + number, valueOf(part, key));
            }
        }
        return new FeatureTryoutEvent(params);
    }

    private static String valueOf(MakeupState.BeautyModeSettings part, PostfixKey key) {
        switch (key) {
            case SKU_GUID:
                return part.getSkuMetadata() == null ? "" : part.getSkuMetadata().getGuid();
            case ITEM_GUID:
                return part.getItemGuid() == null ? "" : part.getItemGuid();
            case PATTERN_GUID:
                return part.getPatternGuid();
            case COLOR_CODE:
                final YMKPrimitiveData.EyebrowDataSet color = part.getPrimaryColor();
                return color == null ? "" : String.format(Locale.US, "%06X", color.getColor() & 0xFFFFFF);
            default:
                return part.getPaletteGuid();
        }
    }
}
