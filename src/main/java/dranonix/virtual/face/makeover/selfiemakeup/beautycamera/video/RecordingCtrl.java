package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.video;

/**
 * Video recording of the live camera.
 */
public final class RecordingCtrl {
    private RecordingCtrl() {
    }

    /**
     * Told when a recording starts, and when its on-screen pulse must stop.
     */
    public interface RecordingListener {
        void onStart();

        void stopPulse();
    }
}
