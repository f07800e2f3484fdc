/*
 * Builds 200 ms animator sets that fade a pattern strip in or out while the optional button and
 * product-info views slide together. Each call returns an unstarted Animator that the caller must
 * start. Showing makes the strip visible before the fade begins, and hiding makes it GONE only
 * once the animation ends.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * The animations of the live brand panels.
 */
public final class PanelAnimations {
    private static final long DURATION = 200L;

    private PanelAnimations() {
    }

    /**
     * The pattern strip that opens over a palette: it fades in (or out) while the strip's toggle
     * button and the product info above it move up by its height (or back down).
     */
    public static final class Pattern {
        private Pattern() {
        }

        public static Animator createShowAnimator(View strip, @Nullable View button, @Nullable View productInfo) {
            strip.setVisibility(View.VISIBLE);
            // The shift is negative so the views move up. Translation is absolute, so hiding to 0
            // returns them to where they were laid out.
            return create(strip, button, productInfo, 1f, -stripHeight(strip), null);
        }

        public static Animator createHideAnimator(final View strip, @Nullable View button, @Nullable View productInfo) {
            return create(strip, button, productInfo, 0f, 0f, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    strip.setVisibility(View.GONE);
                }
            });
        }

        private static float stripHeight(View strip) {
            // Before the first layout, getHeight is 0, so the measured height is used instead.
            // Example: height 0 and measured 120 give a shift of -120. If both are 0, nothing
            // moves.
            return strip.getHeight() > 0 ? strip.getHeight() : strip.getMeasuredHeight();
        }

        private static Animator create(View strip, @Nullable View button, @Nullable View productInfo, float alpha,
                                       float shift, @Nullable Animator.AnimatorListener end) {
            AnimatorSet set = new AnimatorSet();
            AnimatorSet.Builder builder = set.play(ObjectAnimator.ofFloat(strip, View.ALPHA, alpha));
            // A null button or product info is skipped, which can leave the strip's fade as the
            // only animation.
            for (View view : new View[]{button, productInfo}) {
                if (view != null) {
                    builder.with(ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, shift));
                }
            }
            set.setDuration(DURATION);
            if (end != null) {
                set.addListener(end);
            }
            return set;
        }
    }
}
