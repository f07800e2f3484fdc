package anim;

import android.view.animation.Animation;

/**
 * Readies a view animation before it is started: an Animation object may be started again after
 * it ran (or while a previous run is pending), so it is reset to its first frame.
 */
public final class AnimationHelper {

    private AnimationHelper() {
    }

    /** Resets the animation and returns it, ready for View.startAnimation. */
    public static Animation prepare(Animation animation) {
        if (animation != null) {
            animation.reset();
        }
        return animation;
    }

    /** Same as {@link #prepare(Animation)}. */
    public static Animation wrap(Animation animation) {
        return prepare(animation);
    }
}
