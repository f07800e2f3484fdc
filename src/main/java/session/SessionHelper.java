package session;

/**
 * Readies the face engine's session for a look that a link opens: the look opens in the camera
 * unless the link asks for the editor, which sets its own session up when it opens.
 */
public final class SessionHelper {

    private SessionHelper() {
    }

    public static void prepare() {
        CameraSessionHelper.init();
    }
}
