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

    // --- part data ---

    /** The subtype names that the SKU tables store for this subtype (lower case of the name). */
    public java.util.List<String> getFeatureSubtypes() {
        return this == NONE ? java.util.Collections.<String>emptyList()
                : java.util.Collections.singletonList(name().toLowerCase(java.util.Locale.US));
    }

    // --- part editor-shell ---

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

    // --- part data (round 3) ---

    /** The subtype as the SKU tables store it: the name in lower case; "" for NONE. */
    public String getDeepLinkType() {
        return getValue();
    }

    public String getValue() {
        return this == NONE ? "" : name().toLowerCase(java.util.Locale.US);
    }

    // --- part editor-colour-panels ---

    /** The subtype's name as settings, links and SKUs write it: the stored value (getValue). */
    public String getTypeName() {
        return getValue();
    }
}
