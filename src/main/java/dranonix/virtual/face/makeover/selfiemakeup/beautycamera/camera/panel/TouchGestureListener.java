/*
 * Shows a help tip when an item is tapped while the look is locked and not previewing;
 * TouchHandler passes touch events here only in that state.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel;

import android.view.GestureDetector;
import android.view.MotionEvent;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

public class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final TouchHandler touchHandler;

    public TouchGestureListener(TouchHandler touchHandlerVar) {
        this.touchHandler = touchHandlerVar;
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        // The state is checked again because tap confirmation comes later than the touch that
        // TouchHandler routed here.
        if (this.touchHandler.panel.lookState.isLocked() && !this.touchHandler.panel.lookState.isPreviewing()) {
            this.touchHandler.panel.showTip(R.string.ask_your_beauty_advisor_for_help);
        }
        return true;
    }
}
