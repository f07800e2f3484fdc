package capture;

/**
 * The path of the photo that the camera last captured for the launcher, until it is taken.
 */
public final class CaptureStore {
    private static final CaptureStore INSTANCE = new CaptureStore();
    private volatile String capturedPath;

    private CaptureStore() {
    }

    public static CaptureStore getInstance() {
        return INSTANCE;
    }

    public String getCapturedPath() {
        return capturedPath;
    }

    public void setCapturedPath(String path) {
        capturedPath = path;
    }
}
