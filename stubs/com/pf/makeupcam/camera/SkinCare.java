/*
 * Stand-in for the native skin-care engine's types (the host's library, not here): the check that
 * the engine makes of a live frame before a skin-care capture.
 */
package com.pf.makeupcam.camera;

public final class SkinCare {
    private SkinCare() {
    }

    /**
     * A frame's check, each a quality code: lighting (0 unusable, 1 poor, 2 fair, 3 good), face
     * frontal (0 none, 1 turned, 2 frontal), face area (3 in the circle, else outside) and the eyes
     * (0 closed or covered); and whether a face was found at all.
     */
    public static final class SkinCareCheckResult {
        public boolean m_is_face_detected;
        public int m_naked_eye_quality;
        public int m_lighting_quality;
        public int m_face_frontal_quality;
        public int m_face_area_quality;
    }
}
