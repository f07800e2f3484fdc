package com.torletro.youcammakeup.kernelctrl.sku;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/** Where a SKU can be used: only in the live camera, only in photo editing, or both. */
public enum SupportedMode {
    LIVE_ONLY,
    EDIT_ONLY,
    ALL;

    /** The SKUs the live camera's panels show by default: those for the live camera, alone or with editing. */
    public static final Set<SupportedMode> DEFAULT = Collections.unmodifiableSet(EnumSet.of(LIVE_ONLY, ALL));

    /** The SKUs that the consultation mode's live panels list: those usable in the live camera (LIVE, CAMERA, HAIR_DYE and PATTERN name the same). */
    public static final Set<SupportedMode> LIVE = DEFAULT;
    public static final Set<SupportedMode> CAMERA = LIVE;
    public static final Set<SupportedMode> HAIR_DYE = LIVE;
    /** The SKUs whose patterns (brow masks) the consultation eyebrow panel lays in the live camera. */
    public static final Set<SupportedMode> PATTERN = LIVE;

    /** The SKUs whose textures the live camera draws in 3D (the 3D eyebrows): those for the live camera, alone or with editing. */
    public static final Set<SupportedMode> THREE_D = Collections.unmodifiableSet(EnumSet.of(LIVE_ONLY, ALL));

    /** The SKUs that are bought for both places (the in-app store's): those for editing and the live camera. */
    public static final Set<SupportedMode> IAP = Collections.unmodifiableSet(EnumSet.of(ALL));
}
