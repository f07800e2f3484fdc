package app.norvitix;

import android.view.View;

import androidx.annotation.Nullable;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.FlingGestureListener;

/**
 * A live camera panel as the camera screen drives it: reset of its effect, fling gestures on the
 * preview and the view used for the screen transition.
 */
public interface LivePanelListener {
    /** Whether the panel's retouch (beautify) effect may be applied. */
    boolean isRetouchEnabled();

    /** Puts the panel's controls back to the effect's reset values. */
    void onEffectReset();

    void onFlingGesture(@Nullable FlingGestureListener.Direction direction);

    /** The view that takes part in the screen transition, or null when there is none. */
    @Nullable
    View getViewForTransition();
}
