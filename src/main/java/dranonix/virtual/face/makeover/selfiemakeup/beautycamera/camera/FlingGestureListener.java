package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera;

import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

/**
 * Tells a swipe over the camera preview as the direction it went (the larger of its horizontal and
 * vertical moves), for the panels that step through their palettes on a swipe.
 */
public class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {

    public enum Direction {
        LEFT,
        RIGHT,
        UP,
        DOWN
    }

    public interface Callback {
        void onFling(@NonNull Direction direction);
    }

    private final Callback callback;

    public FlingGestureListener(@NonNull Callback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null || e2 == null) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        if (dx == 0 && dy == 0) {
            return false;
        }
        if (Math.abs(dx) >= Math.abs(dy)) {
            callback.onFling(dx < 0 ? Direction.LEFT : Direction.RIGHT);
        } else {
            callback.onFling(dy < 0 ? Direction.UP : Direction.DOWN);
        }
        return true;
    }
}
