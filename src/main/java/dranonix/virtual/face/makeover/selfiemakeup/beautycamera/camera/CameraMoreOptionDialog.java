package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera;

/**
 * The live camera's more-option choices: the capture timer, face reshape, eye size and intensity.
 */
public final class CameraMoreOptionDialog {
    private CameraMoreOptionDialog() {
    }

    public enum TimerStatus {
        OFF(0),
        THREE_SECONDS(3),
        TEN_SECONDS(10);

        public final int seconds;

        TimerStatus(int seconds) {
            this.seconds = seconds;
        }
    }

    /**
     * Receives each choice made in the dialog.
     */
    public interface MoreOptionCallback {
        void onTimerChanged(TimerStatus status, boolean timerEnvironmentChanged);

        void applyFaceReshape(int value);

        void applyEyeSize(int value);

        void applyIntensity(int value);
    }
}
