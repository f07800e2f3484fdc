/*
 * Stands in for the native engine's content-aware fill (object removal). The engine keeps no model
 * here, so there is nothing to load ahead.
 */
package com.torletro.youperfect.kernelctrl;

public final class ContentAwareFill {
    private static final ContentAwareFill INSTANCE = new ContentAwareFill();

    private ContentAwareFill() {
    }

    public static ContentAwareFill getInstance() {
        return INSTANCE;
    }

    /** Loads the fill's model ahead of use; nothing to load in the stand-in. */
    public void preload() {
    }
}
