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

    /**
     * Analyses the skin of the face in the photo: the stand-in finds no spot, wrinkle, texture or
     * dark-circle concern, so each score is the best (100), and it tells no skin age (-1).
     */
    public SkinResult analyzeSkin(android.graphics.Bitmap photo) {
        return new SkinResult(-1, 100, 100, 100, 100);
    }

    /** A skin analysis: the skin's age (-1 when unknown) and a score (0 to 100) for each concern. */
    public static final class SkinResult {
        public final int skinAge;
        public final int spot;
        public final int wrinkle;
        public final int texture;
        public final int darkCircle;

        public SkinResult(int skinAge, int spot, int wrinkle, int texture, int darkCircle) {
            this.skinAge = skinAge;
            this.spot = spot;
            this.wrinkle = wrinkle;
            this.texture = texture;
            this.darkCircle = darkCircle;
        }
    }
}
