package com.pf.makeupcam.camera;

/** The settings of the makeup that the camera and the editor draw. */
public final class MakeupCameraSettings {
    private MakeupCameraSettings() {
    }

    /** The eyebrow's settings. */
    public static final class Eyebrow {
        private Eyebrow() {
        }

        /** How an eyebrow is drawn; DEFAULT is the pattern's own way. */
        public enum Mode {
            DEFAULT
        }
    }
}
