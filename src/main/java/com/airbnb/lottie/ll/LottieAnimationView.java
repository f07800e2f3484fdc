package com.airbnb.lottie.ll;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's name for the served Lottie animation view; p() starts the animation, as the served
 * view's playAnimation() does.
 */
public class LottieAnimationView extends com.airbnb.lottie.LottieAnimationView {

    public LottieAnimationView(Context context) {
        super(context);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void p() {
        playAnimation();
    }

    // --- part screensB ---

    /** Hears the animation's start, end, cancel and repeats. */
    public void f(android.animation.Animator.AnimatorListener listener) {
        addAnimatorListener(listener);
    }

    /** Goes on playing from where the animation is, as the served view's resumeAnimation() does. */
    public void s() {
        resumeAnimation();
    }
}
