/*
 * A see-through view laid over a screen that keeps touches from what lies under it, except on the
 * views added as touchable. While it bars, a touch elsewhere is taken and told to the listener
 * with barrierActive true; once released, touches pass through and the listener is told with
 * barrierActive false.
 */
package widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class BarrierView extends View {

    /** Told of a touch on the barrier; returns whether it handled it. */
    public interface TouchListener {
        boolean onTouch(View view, MotionEvent event, boolean barrierActive);
    }

    /** How a panel handles touches on its barrier (a touch listener of the panel's). */
    public interface Mode extends TouchListener {
    }

    private final List<View> touchableViews = new ArrayList<>();
    private final Rect hitRect = new Rect();
    private final int[] location = new int[2];
    private TouchListener listener;
    private boolean active;

    public BarrierView(Context context) {
        super(context);
    }

    public BarrierView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** A view that still gets its touches through the barrier; the barrier bars from now on. */
    public void addTouchableView(View view) {
        if (!touchableViews.contains(view)) {
            touchableViews.add(view);
        }
        active = true;
    }

    public void setOnBarrierTouchListener(@Nullable TouchListener listener) {
        this.listener = listener;
    }

    /** Stops barring: touches reach what lies under the barrier again. */
    public void release() {
        active = false;
        touchableViews.clear();
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!active) {
            if (listener != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                listener.onTouch(this, event, false);
            }
            return false;
        }
        if (isOnTouchableView(event.getRawX(), event.getRawY())) {
            return false;
        }
        if (listener != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            listener.onTouch(this, event, true);
        }
        return true;
    }

    private boolean isOnTouchableView(float rawX, float rawY) {
        for (View view : touchableViews) {
            view.getLocationOnScreen(location);
            hitRect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
            if (hitRect.contains((int) rawX, (int) rawY)) {
                return true;
            }
        }
        return false;
    }
}
