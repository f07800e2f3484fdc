package orientation;

import android.content.Context;
import android.view.OrientationEventListener;

import androidx.annotation.Nullable;

/**
 * Follows how the device is held while enabled, to the nearest quarter turn (0, 90, 180, 270), and
 * tells the listener, if any, when that changes.
 */
public class OrientationDetector extends OrientationEventListener {

    /** Told the new quarter-turn orientation in degrees. */
    public interface Listener {
        void onOrientationChanged(int degrees);
    }

    @Nullable
    private final Listener listener;
    private int degrees = -1;

    public OrientationDetector(Context context, @Nullable Listener listener) {
        super(context);
        this.listener = listener;
    }

    /** Starts or stops following the device. */
    public void setEnabled(boolean enabled) {
        if (enabled) {
            enable();
        } else {
            disable();
        }
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        }
        int rounded = ((orientation + 45) / 90 * 90) % 360;
        if (rounded != degrees) {
            degrees = rounded;
            if (listener != null) {
                listener.onOrientationChanged(rounded);
            }
        }
    }
}
