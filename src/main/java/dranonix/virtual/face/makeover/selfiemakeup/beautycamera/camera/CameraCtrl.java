package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera;

/** The live camera's control state. */
public final class CameraCtrl {
    private CameraCtrl() {
    }

    /** The running camera session, if any; the library picker shows the photos of the current one. */
    public static final class CameraSession {
        private static volatile CameraSession current;

        public static CameraSession current() {
            return current;
        }
    }
}
