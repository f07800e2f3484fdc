/*
 * Decides between a click and a long press on look items with one shared LongPressTask posted on
 * the touched view. The pressed position and last event are kept in fields that LongPressTask
 * reads later, so they reflect the latest touch. While the look is locked and not previewing,
 * touches go only to the GestureDetector.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class TouchHandler implements LookEffectAdapter.TouchListener {
    public long downTime;
    public GestureDetector gestureDetector;
    public MotionEvent lastEvent;
    public final Runnable longPressTask;
    public long longPressDelay;
    public final LookEffectPanel panel;
    public int pressedPosition;

    public TouchHandler(LookEffectPanel lookEffectPanelVar) {
        this.panel = lookEffectPanelVar;
        this.gestureDetector = new GestureDetector(lookEffectPanelVar.getActivity(), new TouchGestureListener(this));
        // Milliseconds, since it is compared with differences of System.currentTimeMillis and
        // passed to postDelayed.
        this.longPressDelay = 250;
        this.pressedPosition = -1;
        this.longPressTask = new LongPressTask(this);
    }

    // A down event schedules the long press task; an up event before the delay counts as a click.
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent, int position) {
        if (this.panel.lookState.isLocked() && !this.panel.lookState.isPreviewing()) {
            this.gestureDetector.onTouchEvent(motionEvent);
            return true;
        }
        TouchHandler.this.lastEvent = motionEvent;
        this.pressedPosition = position;
        if (motionEvent.getAction() == 0) {
            this.downTime = System.currentTimeMillis();
            view.postDelayed(this.longPressTask, this.longPressDelay);
        } else {
            if (motionEvent.getAction() == 1) {
                // For example, an up 180 ms after the down is a click and cancels the task; at 300
                // ms no click is sent and the task, normally already run, is left alone.
                if (System.currentTimeMillis() - this.downTime < this.longPressDelay) {
                    view.removeCallbacks(this.longPressTask);
                    this.panel.onItemClick(view, position);
                }
            } else if (!isWithinBounds(view, motionEvent.getX(), motionEvent.getY(), (float) ViewConfiguration.get(view.getContext()).getScaledTouchSlop())) {
                view.removeCallbacks(this.longPressTask);
            }
        }
        return false;
    }

    public final boolean isWithinBounds(View view, float x, float y, float slop) {
        // Coordinates are relative to the view; with width 100 and slop 8, x from -8 up to but not
        // including 108 counts as inside.
        return x >= (-slop) && y >= (-slop) && x < (((float) (view.getRight() - view.getLeft())) + slop) && y < (((float) (view.getBottom() - view.getTop())) + slop);
    }

    public static int getPressedPosition(TouchHandler touchHandler) {
        return touchHandler.pressedPosition;
    }

    public static MotionEvent getLastEvent(TouchHandler touchHandler) {
        return touchHandler.lastEvent;
    }
}
