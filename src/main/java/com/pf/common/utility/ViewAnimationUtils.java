package com.pf.common.utility;

import android.view.View;
import android.view.animation.Animation;

/**
 * Small view animations: a view faded in, the animation that shows a panel, and listeners that
 * override only the callbacks they need.
 */
public final class ViewAnimationUtils {
    private ViewAnimationUtils() {
    }

    /** An {@link Animation.AnimationListener} whose callbacks do nothing until overridden. */
    public abstract static class AnimationListenerAdapter
            extends dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ViewAnimationUtils.AnimationListenerAdapter {
    }


    /** Fades the view from its present opacity to fully opaque. */
    public static void fadeIn(View view) {
        view.animate().alpha(1.0f).setDuration(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ViewAnimationUtils.DURATION_MS).start();
    }

    /** The animation that shows a panel: it fades in. */
    public static Animation createShowAnimation() {
        return dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ViewAnimationUtils.createFadeIn();
    }
}
