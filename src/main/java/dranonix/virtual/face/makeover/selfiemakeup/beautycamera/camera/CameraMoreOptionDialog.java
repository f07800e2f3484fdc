/*
 * Builds the more-option dialog from a single layout. Three timer buttons and three seek bars are
 * wired to one MoreOptionCallback before the dialog is shown. Each tap or drag therefore reaches
 * the callback as it happens, not when OK is pressed. The returned Dialog lets the caller dismiss
 * it.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import java.util.function.IntConsumer;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/**
 * The live camera's more-option choices: the capture timer, face reshape, eye size and intensity.
 * Each choice goes to the dialog's callback as the user makes it.
 */
public final class CameraMoreOptionDialog {
    private CameraMoreOptionDialog() {
    }

    /**
     * Each timer choice paired with its delay in seconds; OFF carries 0.
     */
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
        /**
         * timerEnvironmentChanged is true for every status except OFF, as bindTimer computes it.
         */
        void onTimerChanged(TimerStatus status, boolean timerEnvironmentChanged);

        void applyFaceReshape(int value);

        void applyEyeSize(int value);

        void applyIntensity(int value);
    }

    /** Shows the choices over the camera. A timer turned off keeps the seconds chosen before. */
    public static Dialog show(Activity activity, MoreOptionCallback callback) {
        // Inflated with no parent because the AlertDialog supplies the container through setView.
        final View view = LayoutInflater.from(activity).inflate(R.layout.dialog_camera_more_option, null);
        // Each button always reports its own fixed status, so tapping the choice already in effect
        // reports it again.
        bindTimer(view, R.id.moreOptionTimerOff, TimerStatus.OFF, callback);
        bindTimer(view, R.id.moreOptionTimer3, TimerStatus.THREE_SECONDS, callback);
        bindTimer(view, R.id.moreOptionTimer10, TimerStatus.TEN_SECONDS, callback);
        // Method references let one slider binder serve all three callback methods.
        bindSlider(view, R.id.moreOptionFaceReshape, callback::applyFaceReshape);
        bindSlider(view, R.id.moreOptionEyeSize, callback::applyEyeSize);
        bindSlider(view, R.id.moreOptionIntensity, callback::applyIntensity);
        // With a null listener the OK button only closes the dialog; every choice has already been
        // delivered.
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.camera_more_options)
                .setView(view)
                .setPositiveButton(R.string.dialog_Ok, null)
                .show();
    }

    private static void bindTimer(View view, int id, TimerStatus status, MoreOptionCallback callback) {
        // For example, the 3-second button sends THREE_SECONDS with true, and the off button sends
        // OFF with false.
        view.findViewById(id).setOnClickListener(v -> callback.onTimerChanged(status, status != TimerStatus.OFF));
    }

    private static void bindSlider(View view, int id, IntConsumer apply) {
        ((SeekBar) view.findViewById(id)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress set from code is ignored, so only the user's drags reach the callback,
                // once for each step the bar moves.
                if (fromUser) {
                    apply.accept(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
