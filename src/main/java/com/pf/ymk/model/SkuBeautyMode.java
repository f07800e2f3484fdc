package com.pf.ymk.model;

import java.util.Locale;

/**
 * The features that SKUs (products) are made for, as the SKU tables and the server name them: a
 * FeatureType is a feature, a FeatureMode a feature with one of its sub-items.
 */
public final class SkuBeautyMode {
    private SkuBeautyMode() {
    }

    public enum FeatureType {
        UNDEFINED,
        BLUSH,
        EARRINGS,
        EFFECTS,
        EYE_BROW,
        EYE_CONTACT,
        EYE_LASH,
        EYE_LINE,
        EYE_SHADOW,
        EYE_WEAR,
        FACE_ART,
        FACE_CONTOUR_PATTERN,
        HAIR_BAND,
        HAIR_DYE,
        HAT,
        LIP_ART,
        LIPSTICK,
        NECKLACE,
        SKIN_CARE,
        SKIN_TONE,
        TOOL,
        WIG;

        /** The type as the SKU tables and the server write it: the name in lower case. */
        @Override
        public String toString() {
            return name().toLowerCase(Locale.US);
        }

        /** The type that the text names (in any case); UNDEFINED for none or an unknown one. */
        public static FeatureType of(String text) {
            if (text != null) {
                for (FeatureType type : values()) {
                    if (type.name().equalsIgnoreCase(text.trim())) {
                        return type;
                    }
                }
            }
            return UNDEFINED;
        }
    }

    public enum FeatureMode {
        UNDEFINED(FeatureType.UNDEFINED, ItemSubType.NONE),
        BLUSH(FeatureType.BLUSH, ItemSubType.NONE),
        EYE_BROW(FeatureType.EYE_BROW, ItemSubType.NONE),
        EYE_CONTACT(FeatureType.EYE_CONTACT, ItemSubType.NONE),
        EYE_LASH(FeatureType.EYE_LASH, ItemSubType.NONE),
        MASCARA(FeatureType.EYE_LASH, ItemSubType.MASCARA),
        EYE_LINE(FeatureType.EYE_LINE, ItemSubType.NONE),
        EYE_SHADOW(FeatureType.EYE_SHADOW, ItemSubType.NONE),
        FACE_CONTOUR_PATTERN(FeatureType.FACE_CONTOUR_PATTERN, ItemSubType.NONE),
        FACE_HIGHLIGHT(FeatureType.FACE_CONTOUR_PATTERN, ItemSubType.HIGHLIGHT),
        HAIR_DYE(FeatureType.HAIR_DYE, ItemSubType.NONE),
        LIPSTICK(FeatureType.LIPSTICK, ItemSubType.NONE),
        SKIN_TONE(FeatureType.SKIN_TONE, ItemSubType.NONE);

        public final FeatureType featureType;
        public final ItemSubType subType;

        FeatureMode(FeatureType featureType, ItemSubType subType) {
            this.featureType = featureType;
            this.subType = subType;
        }

        public FeatureType getFeatureType() {
            return featureType;
        }

        public ItemSubType getSubType() {
            return subType;
        }
    }
}
