package camerafx;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Follows how the device is held: the angle the sensor reports, rounded to the nearest quarter turn
 * (0, 90, 180 or 270 degrees); release() stops listening.
 */
public class OrientationSensor {
    private final OrientationEventListener listener;
    private volatile int orientation;

    public OrientationSensor(Context context) {
        listener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees != ORIENTATION_UNKNOWN) {
                    orientation = ((degrees + 45) / 90 % 4) * 90;
                }
            }
        };
        if (listener.canDetectOrientation()) {
            listener.enable();
        }
    }

    /** The device's rotation from upright, in degrees (0, 90, 180 or 270). */
    public int getOrientation() {
        return orientation;
    }

    public void release() {
        listener.disable();
    }
}
