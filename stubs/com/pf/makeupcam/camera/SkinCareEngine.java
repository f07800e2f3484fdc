/*
 * Stand-in for the native skin-care engine (the host's library, not here): it has no models to
 * load, and its acne detection finds no acne (see LiveMakeupCtrl.detectAcne).
 */
package com.pf.makeupcam.camera;

public final class SkinCareEngine {
    private static final SkinCareEngine INSTANCE = new SkinCareEngine();
    private SkinCareEngine() {
    }

    public static SkinCareEngine getInstance() {
        return INSTANCE;
    }

    /** Loads the engine's models before the first analysis: the stand-in has none, and is ready at once. */
    public void prepare() {
    }
}
