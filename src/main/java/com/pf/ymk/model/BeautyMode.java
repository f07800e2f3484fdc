package com.pf.ymk.model;

/**
 * The makeup and retouch features that an effect applies to.
 */
public enum BeautyMode {
    UNDEFINED,
    ANIMATION,
    BACKGROUND,
    BLEMISH_REMOVAL,
    BLUSH,
    BODY_TUNER,
    CHIN_LENGTH,
    CHIN_RESHAPE,
    /** The left or right side alone of CHIN_RESHAPE (the live retouch panel's detail buttons). */
    CHIN_RESHAPE_LEFT,
    CHIN_RESHAPE_RIGHT,
    COLOR_EFFECT,
    CONCEALER,
    CONTOUR_NOSE,
    DARK_CIRCLE_REMOVAL,
    EARRINGS,
    EYE_BAG_REMOVAL,
    EYE_BROW,
    EYE_BROW_SHAPE,
    EYE_CONTACT,
    EYE_DISTANCE,
    EYE_HEIGHT,
    EYE_LASHES,
    EYE_LINES,
    EYE_SHADOW,
    EYE_SIZE,
    /** One eye alone of EYE_SIZE. */
    EYE_SIZE_LEFT,
    EYE_SIZE_RIGHT,
    EYE_SLANT,
    EYE_SPARKLE,
    EYE_WEAR,
    EYE_WIDTH,
    EYE_WRINKLES,
    FACE_ART,
    FACE_ART_LAYER_2,
    FACE_CHEEKBONE,
    FACE_CONTOUR,
    FACE_JAW,
    FACE_RESHAPE,
    /** One side alone of FACE_RESHAPE. */
    FACE_RESHAPE_LEFT,
    FACE_RESHAPE_RIGHT,
    FACE_WIDTH,
    FOREHEAD_LINES,
    HAIR_BAND,
    HAIR_DYE,
    HAT,
    LIP_ART,
    LIP_HEIGHT,
    /** The upper or lower lip alone of LIP_HEIGHT. */
    LIP_HEIGHT_LOWER,
    LIP_HEIGHT_UPPER,
    LIP_PEAK,
    LIP_PLUMPER,
    LIP_SIZE,
    LIP_STICK,
    LIP_WIDTH,
    LIP_WRINKLE,
    NASOLABIAL_FOLDS,
    NECKLACE,
    NFT,
    NOSE_BRIDGE,
    NOSE_LENGTH,
    NOSE_SIZE,
    NOSE_TIP,
    NOSE_WIDTH,
    NOSE_WING,
    PORE_REMOVAL,
    REDNESS_REMOVAL,
    RED_EYE_REMOVAL,
    SHINE_REMOVAL,
    SKIN_SMOOTHER,
    SKIN_TONER,
    SMILE,
    TEETH_WHITENER,
    UNEVEN_SKINTONE,
    WIG,
    WRINKLE_REMOVAL;

    /**
     * Whether the feature is part of a look (makeup, hair and accessories), so that it is saved
     * with the look even at its default; retouch and reshape features are not.
     */
    public boolean shouldBeSavedToLook() {
        switch (this) {
            case BLUSH:
            case EARRINGS:
            case EYE_BROW:
            case EYE_CONTACT:
            case EYE_LASHES:
            case EYE_LINES:
            case EYE_SHADOW:
            case EYE_WEAR:
            case FACE_ART:
            case FACE_ART_LAYER_2:
            case FACE_CONTOUR:
            case HAIR_BAND:
            case HAIR_DYE:
            case HAT:
            case LIP_ART:
            case LIP_STICK:
            case NECKLACE:
            case SKIN_TONER:
            case WIG:
                return true;
            default:
                return false;
        }
    }

    /** Whether the feature is an accessory put on the face (earrings, glasses, hair band, hat, necklace). */
    public boolean isAccessory() {
        switch (this) {
            case EARRINGS:
            case EYE_WEAR:
            case HAIR_BAND:
            case HAT:
            case NECKLACE:
                return true;
            default:
                return false;
        }
    }

    /**
     * The makeup menu's mode that holds this feature: the background and NFT features have their
     * own, the lip and teeth features the mouth's; any other is under no mode of its own.
     */
    public MakeupMode getMakeupMode() {
        switch (this) {
            case BACKGROUND:
                return MakeupMode.BACKGROUND;
            case NFT:
                return MakeupMode.NFT;
            case LIP_STICK:
            case LIP_ART:
            case LIP_PLUMPER:
            case LIP_SIZE:
            case LIP_WIDTH:
            case LIP_HEIGHT:
            case LIP_HEIGHT_LOWER:
            case LIP_HEIGHT_UPPER:
            case LIP_PEAK:
            case TEETH_WHITENER:
                return MakeupMode.MOUTH;
            default:
                return MakeupMode.UNDEFINED;
        }
    }

    /** Whether the feature has general settings that the content server sends (its free uses). */
    public boolean hasGeneralSetting() {
        switch (this) {
            case ANIMATION:
            case BLEMISH_REMOVAL:
            case BLUSH:
            case BODY_TUNER:
            case CONCEALER:
            case EARRINGS:
            case EYE_BROW:
            case EYE_CONTACT:
            case EYE_LINES:
            case EYE_WEAR:
            case HAIR_BAND:
            case HAT:
            case NECKLACE:
            case SKIN_TONER:
            case WIG:
            case EYE_BAG_REMOVAL:
            case EYE_LASHES:
            case LIP_PLUMPER:
            case LIP_STICK:
            case PORE_REMOVAL:
            case SHINE_REMOVAL:
            case TEETH_WHITENER:
            case WRINKLE_REMOVAL:
                return true;
            default:
                return false;
        }
    }

    /** The feature that a SKU type names (a feature's name in any case); UNDEFINED for none or an unknown one. */
    public static BeautyMode valueOfSkuType(@androidx.annotation.Nullable String skuType) {
        if (skuType != null) {
            for (BeautyMode mode : values()) {
                if (mode.name().equalsIgnoreCase(skuType.trim())) {
                    return mode;
                }
            }
        }
        return UNDEFINED;
    }

    /** The SKU feature type of the feature; UNDEFINED for a feature that no SKU is made for. */
    public SkuBeautyMode.FeatureType getFeatureType() {
        switch (this) {
            case BLUSH:
                return SkuBeautyMode.FeatureType.BLUSH;
            case EARRINGS:
                return SkuBeautyMode.FeatureType.EARRINGS;
            case EYE_BROW:
                return SkuBeautyMode.FeatureType.EYE_BROW;
            case EYE_CONTACT:
                return SkuBeautyMode.FeatureType.EYE_CONTACT;
            case EYE_LASHES:
                return SkuBeautyMode.FeatureType.EYE_LASH;
            case EYE_LINES:
                return SkuBeautyMode.FeatureType.EYE_LINE;
            case EYE_SHADOW:
                return SkuBeautyMode.FeatureType.EYE_SHADOW;
            case EYE_WEAR:
                return SkuBeautyMode.FeatureType.EYE_WEAR;
            case FACE_ART:
                return SkuBeautyMode.FeatureType.FACE_ART;
            case FACE_CONTOUR:
                return SkuBeautyMode.FeatureType.FACE_CONTOUR_PATTERN;
            case HAIR_BAND:
                return SkuBeautyMode.FeatureType.HAIR_BAND;
            case HAIR_DYE:
                return SkuBeautyMode.FeatureType.HAIR_DYE;
            case HAT:
                return SkuBeautyMode.FeatureType.HAT;
            case LIP_ART:
                return SkuBeautyMode.FeatureType.LIP_ART;
            case LIP_STICK:
                return SkuBeautyMode.FeatureType.LIPSTICK;
            case NECKLACE:
                return SkuBeautyMode.FeatureType.NECKLACE;
            case SKIN_TONER:
                return SkuBeautyMode.FeatureType.SKIN_TONE;
            case WIG:
                return SkuBeautyMode.FeatureType.WIG;
            default:
                return SkuBeautyMode.FeatureType.UNDEFINED;
        }
    }

    /** The feature as the analytics events name it; Looks for a feature that they do not name. */
    public YMKFeatures.EventFeature getEventFeature() {
        switch (this) {
            case BLUSH:
                return YMKFeatures.EventFeature.Blush;
            case EYE_BROW:
            case EYE_BROW_SHAPE:
                return YMKFeatures.EventFeature.Eyebrows;
            case EYE_CONTACT:
                return YMKFeatures.EventFeature.EyeColor;
            case EYE_LASHES:
                return YMKFeatures.EventFeature.Eyelashes;
            case EYE_LINES:
                return YMKFeatures.EventFeature.EyeLiner;
            case EYE_SHADOW:
                return YMKFeatures.EventFeature.EyeShadow;
            case FACE_CONTOUR:
                return YMKFeatures.EventFeature.FaceContourPattern;
            case SKIN_TONER:
                return YMKFeatures.EventFeature.Foundation;
            case HAIR_DYE:
                return YMKFeatures.EventFeature.HairDye;
            case LIP_STICK:
                return YMKFeatures.EventFeature.LipColor;
            case LIP_ART:
                return YMKFeatures.EventFeature.LipArt;
            case WIG:
                return YMKFeatures.EventFeature.Wig;
            case CONCEALER:
                return YMKFeatures.EventFeature.Concealer;
            case EYE_SPARKLE:
                return YMKFeatures.EventFeature.EyeSparkle;
            case BLEMISH_REMOVAL:
                return YMKFeatures.EventFeature.BlemishRemoval;
            case TEETH_WHITENER:
                return YMKFeatures.EventFeature.TeethWhitener;
            case SKIN_SMOOTHER:
                return YMKFeatures.EventFeature.SkinSmoothener;
            case SHINE_REMOVAL:
                return YMKFeatures.EventFeature.ShineRemoval;
            case BACKGROUND:
                return YMKFeatures.EventFeature.Background;
            default:
                return YMKFeatures.EventFeature.Looks;
        }
    }

    /** The feature whose SKU feature type a deep link names (in any case); UNDEFINED for none or an unknown one. */
    public static BeautyMode valueOfDeepLinkType(@androidx.annotation.Nullable String type) {
        SkuBeautyMode.FeatureType featureType = SkuBeautyMode.FeatureType.of(type);
        if (featureType != SkuBeautyMode.FeatureType.UNDEFINED) {
            for (BeautyMode mode : values()) {
                if (mode.getFeatureType() == featureType) {
                    return mode;
                }
            }
        }
        return UNDEFINED;
    }

    /** The type that deep links give for the feature: its SKU feature type (read back by valueOfDeepLinkType). */
    public String getDeepLinkType() {
        return getFeatureType().toString();
    }
}
