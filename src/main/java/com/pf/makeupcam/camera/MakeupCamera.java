package com.pf.makeupcam.camera;

/** The makeup camera's state that its panels share: the look that it applies now. */
public final class MakeupCamera {
    private static final MakeupCamera INSTANCE = new MakeupCamera();

    /** The guid of the look that the camera applies; the original look (no makeup) at first. */
    public volatile String lookID = "default_original_looks";

    private MakeupCamera() {
    }

    public static MakeupCamera getInstance() {
        return INSTANCE;
    }
}
