package com.pf.ymk.model;

/** The sub-items of a feature (left/right eye, upper/lower lip, the nose's parts, ...). */
public enum ItemSubType {
    NONE,
    ALL_WRINKLE,
    BROW_ARCH,
    BROW_DISTANCE,
    BROW_HEIGHT,
    BROW_THICKNESS,
    CONTOUR,
    EYELASHES,
    EYE_DISTANCE,
    EYE_HEIGHT,
    EYE_SIZE,
    EYE_SIZE_LEFT,
    EYE_SIZE_RIGHT,
    EYE_SLANT,
    EYE_WIDTH,
    EYE_WRINKLE,
    FACE_JAW,
    FACE_RESHAPE,
    FOREHEAD_LINES,
    HIGHLIGHT,
    HIGHLIGHT_CONTOUR,
    LIP_HEIGHT,
    LIP_HEIGHT_LOWER,
    LIP_HEIGHT_UPPER,
    LIP_PEAK,
    LIP_PLUMPER,
    LIP_SIZE,
    LIP_WIDTH,
    LIP_WRINKLE,
    MASCARA,
    NASOLABIAL_FOLDS,
    NOSE_BRIDGE,
    NOSE_ENHANCE,
    NOSE_LENGTH,
    NOSE_SIZE,
    NOSE_TIP,
    NOSE_WIDTH,
    NOSE_WING;

    /** The sub-item's feature as the analytics events name it; Looks for one that they do not name. */
    public YMKFeatures.EventFeature getEventFeature() {
        switch (this) {
            case ALL_WRINKLE: return YMKFeatures.EventFeature.AllWrinkle;
            case BROW_ARCH: case BROW_DISTANCE: case BROW_HEIGHT: case BROW_THICKNESS: return YMKFeatures.EventFeature.BrowReshape;
            case CONTOUR: case HIGHLIGHT_CONTOUR: return YMKFeatures.EventFeature.FaceContourPattern;
            case HIGHLIGHT: return YMKFeatures.EventFeature.FaceHighlight;
            case EYELASHES: return YMKFeatures.EventFeature.FakeEyelashes;
            case MASCARA: return YMKFeatures.EventFeature.Eyelashes;
            case EYE_DISTANCE: return YMKFeatures.EventFeature.EyeDistance;
            case EYE_HEIGHT: return YMKFeatures.EventFeature.EyeHeight;
            case EYE_SIZE: return YMKFeatures.EventFeature.EyeEnlarger;
            case EYE_SIZE_LEFT: return YMKFeatures.EventFeature.EyeLeft;
            case EYE_SIZE_RIGHT: return YMKFeatures.EventFeature.EyeRight;
            case EYE_SLANT: return YMKFeatures.EventFeature.EyeAngle;
            case EYE_WIDTH: return YMKFeatures.EventFeature.EyeWidth;
            case EYE_WRINKLE: return YMKFeatures.EventFeature.EyeWrinkles;
            case FACE_JAW: return YMKFeatures.EventFeature.FaceJaw;
            case FACE_RESHAPE: return YMKFeatures.EventFeature.FaceReshaper;
            case FOREHEAD_LINES: return YMKFeatures.EventFeature.ForeheadLines;
            case LIP_HEIGHT: return YMKFeatures.EventFeature.LipHeight;
            case LIP_HEIGHT_LOWER: return YMKFeatures.EventFeature.LipHeightLower;
            case LIP_HEIGHT_UPPER: return YMKFeatures.EventFeature.LipHeightUpper;
            case LIP_PEAK: return YMKFeatures.EventFeature.LipPeak;
            case LIP_PLUMPER: return YMKFeatures.EventFeature.LipPlumper;
            case LIP_SIZE: return YMKFeatures.EventFeature.LipSize;
            case LIP_WIDTH: return YMKFeatures.EventFeature.LipWidth;
            case NASOLABIAL_FOLDS: return YMKFeatures.EventFeature.NasolabialFolds;
            case NOSE_BRIDGE: return YMKFeatures.EventFeature.NoseBridge;
            case NOSE_ENHANCE: return YMKFeatures.EventFeature.NoseEnhance;
            case NOSE_LENGTH: return YMKFeatures.EventFeature.NoseLength;
            case NOSE_SIZE: return YMKFeatures.EventFeature.NoseSize;
            case NOSE_TIP: return YMKFeatures.EventFeature.NoseTip;
            case NOSE_WIDTH: return YMKFeatures.EventFeature.NoseWidth;
            case NOSE_WING: return YMKFeatures.EventFeature.NoseWing;
            default: return YMKFeatures.EventFeature.Looks;
        }
    }

    /** The subtype names that the SKU tables store for this subtype (lower case of the name). */
    public java.util.List<String> getFeatureSubtypes() {
        return this == NONE ? java.util.Collections.<String>emptyList()
                : java.util.Collections.singletonList(name().toLowerCase(java.util.Locale.US));
    }

    /**
     * The sub-item of the feature that a link or a SKU names (its name or stored value, in any
     * case); NONE when the name is empty or names none. The features share one set of sub-items,
     * so the name alone decides.
     */
    public static ItemSubType of(BeautyMode beautyMode, @androidx.annotation.Nullable String name) {
        if (name == null || name.isEmpty()) {
            return NONE;
        }
        for (ItemSubType type : values()) {
            if (type.name().equalsIgnoreCase(name) || type.getValue().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return NONE;
    }

    /** The subtype as the SKU tables store it: the name in lower case; "" for NONE. */
    public String getDeepLinkType() {
        return getValue();
    }

    public String getValue() {
        return this == NONE ? "" : name().toLowerCase(java.util.Locale.US);
    }

    /** The subtype's name as settings, links and SKUs write it: the stored value (getValue). */
    public String getTypeName() {
        return getValue();
    }
}
