package com.pf.ymk.model;

import java.util.Locale;

/**
 * The kinds of makeup items that are synced from the server by type name.
 */
public enum MakeupItemType {
    LIP_ART;

    /** The type as the server names it: the name in lower case. */
    public String getTypeName() {
        return name().toLowerCase(Locale.US);
    }

}
