package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel;

import android.view.MotionEvent;
import android.view.View;

/**
 * What the camera's look list hands its rows' touches to.
 */
public final class LookEffectAdapter {
    private LookEffectAdapter() {
    }

    /** Gets each touch of a row, with the row's position. */
    public interface TouchListener {
        boolean onTouch(View view, MotionEvent motionEvent, int position);
    }
}
