package session;

import com.torletro.youcammakeup.kernelctrl.VenusHelper;

/**
 * Sets the face engine up for a camera session (rather than a photo's editing session).
 */
public final class CameraSessionHelper {
    public static final String SESSION_CAMERA = "camera";

    private CameraSessionHelper() {
    }

    public static void init() {
        VenusHelper.setSessionType(SESSION_CAMERA);
    }
}
