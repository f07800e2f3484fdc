package camerasession;

/** Sets the face engine up for a camera session (session.CameraSessionHelper). */
public final class CameraSessionHelper {
    private CameraSessionHelper() {
    }

    public static void init() {
        session.CameraSessionHelper.init();
    }
}
