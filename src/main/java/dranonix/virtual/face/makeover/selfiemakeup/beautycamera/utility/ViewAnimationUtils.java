package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * The editor's view animations: fades, the bars sliding in and out at the top and bottom, and the
 * pages of a panel's flipper sliding sideways (the new page in from the right, the old one out to
 * the left).
 */
public final class ViewAnimationUtils {
    public static final long DURATION_MS = 300L;

    private ViewAnimationUtils() {
    }

    /** An {@link Animation.AnimationListener} whose callbacks do nothing until overridden. */
    public abstract static class AnimationListenerAdapter implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /** How a bar slides: down into view (from above), up into view (from below), or down out of view. */
    public enum SlideDirection {
        DOWN_IN(-1.0f, 0.0f),
        UP_IN(1.0f, 0.0f),
        DOWN_OUT(0.0f, 1.0f);

        final float fromY;
        final float toY;

        SlideDirection(float fromY, float toY) {
            this.fromY = fromY;
            this.toY = toY;
        }
    }

    public static Animation createFadeIn() {
        return withDuration(new AlphaAnimation(0.0f, 1.0f));
    }

    public static Animation createFadeOut() {
        return withDuration(new AlphaAnimation(1.0f, 0.0f));
    }

    /** The bar slides by its own height in the direction. */
    public static Animation createSlideAnimation(SlideDirection direction) {
        return withDuration(new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, direction.fromY, Animation.RELATIVE_TO_SELF, direction.toY));
    }

    /** A flipper's new page, in from the right. */
    public static Animation slideInAnimation() {
        return withDuration(new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f));
    }

    /** A flipper's old page, out to the left. */
    public static Animation slideOutAnimation() {
        return withDuration(new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f));
    }

    private static Animation withDuration(Animation animation) {
        animation.setDuration(DURATION_MS);
        return animation;
    }
}
