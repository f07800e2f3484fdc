package uicompat;

import android.app.Activity;
import android.provider.Settings;

/**
 * Window transitions that respect the system's animation setting: with animations switched off
 * no transition animation is played.
 */
public final class AnimationCompat {
    private AnimationCompat() {
    }

    private static boolean animationsOff(Activity activity) {
        return Settings.Global.getFloat(activity.getContentResolver(), Settings.Global.TRANSITION_ANIMATION_SCALE, 1f) == 0f;
    }

    /** The animation to play in place of animId: none while the system's animations are off. */
    public static int resolve(int animId) {
        return animationsEnabled ? animId : 0;
    }

    /** Reads the system's setting for the activity and cancels its pending transition when animations are off. */
    public static void apply(Activity activity) {
        animationsEnabled = !animationsOff(activity);
        if (!animationsEnabled) {
            activity.overridePendingTransition(0, 0);
        }
    }

    private static volatile boolean animationsEnabled = true;
}
