/*
 * Tracks touches on look cells to tell taps from long presses. A down schedules LongPressAction
 * after longPressDelay ms, an up before then cancels it and reports a click, and leaving the cell
 * cancels it. The last event and position are kept for LongPressAction to read through the static
 * getters.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import app.pellalia.LookItems;

public class LongPressTouchListener implements LookItems.TouchListener {
    public long pressStartTime;
    public MotionEvent lastEvent;
    public long longPressDelay;
    public int pressedPosition;
    public final Runnable longPressRunnable;
    public final MakeupLooksBottomToolbar toolbar;

    public LongPressTouchListener(MakeupLooksBottomToolbar makeupLooksBottomToolbar) {
        this.toolbar = makeupLooksBottomToolbar;
        // The threshold is 250 ms; pressedPosition starts at -1, which LongPressAction refuses.
        this.longPressDelay = 250;
        this.pressedPosition = -1;
        this.longPressRunnable = new LongPressAction(this);
    }

    @Override
    public boolean onTouch(View cell, MotionEvent motionEvent, int pos) {
        // Every event overwrites the shared position and event, including ones that later cancel
        // the press.
        MotionEvent previousEvent = this.lastEvent;
        this.lastEvent = MotionEvent.obtain(motionEvent);
        if (previousEvent != null) {
            previousEvent.recycle();
        }
        this.pressedPosition = pos;
        switch (motionEvent.getAction()) {
            case 0:
                this.pressStartTime = System.currentTimeMillis();
                cell.postDelayed(this.longPressRunnable, this.longPressDelay);
                break;
            case 1:
                // Example: an up 180 ms after the down is under 250, so the action is removed and
                // a click is sent; at 300 ms the action has already run and no click follows.
                long pressDuration = System.currentTimeMillis() - this.pressStartTime;
                if (pressDuration < this.longPressDelay) {
                    cell.removeCallbacks(this.longPressRunnable);
                    MakeupLooksBottomToolbar.onLookClicked(this.toolbar, pos);
                    break;
                }
                break;
            default:
                // A cancel, or moving out of the cell (plus touch slop), cancels the pending long press
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL || !isInside(cell, motionEvent.getX(), motionEvent.getY(), ViewConfiguration.get(cell.getContext()).getScaledTouchSlop())) {
                    cell.removeCallbacks(this.longPressRunnable);
                    break;
                }
                break;
        }
        // Returning false leaves every event unconsumed.
        return false;
    }

    public final boolean isInside(View view, float x, float y, float slop) {
        // Coordinates are view-local. With width 100 and slop 8, x counts as inside from -8 up to,
        // but not including, 108.
        if (x >= (-slop) && y >= (-slop) && x < (view.getRight() - view.getLeft()) + slop && y < (view.getBottom() - view.getTop()) + slop) {
            return true;
        }
        return false;
    }

    public static int getPressedPosition(LongPressTouchListener longPressTouchListener) {
        return longPressTouchListener.pressedPosition;
    }

    public static MotionEvent getLastEvent(LongPressTouchListener longPressTouchListener) {
        return longPressTouchListener.lastEvent;
    }
}
