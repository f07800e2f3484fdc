package com.pf.ymk.model;

/** The top-level makeup menu modes; a deep link names one by its name. */
public enum MakeupMode {
    UNDEFINED,
    LOOKS,
    NFT,
    MOUTH,
    BACKGROUND;

    /** The mode whose name matches, ignoring case; UNDEFINED for any other name. */
    public static MakeupMode fromName(String name) {
        for (MakeupMode mode : values()) {
            if (mode.name().equalsIgnoreCase(name)) {
                return mode;
            }
        }
        return UNDEFINED;
    }
}
