package helpers;

import android.content.Context;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/**
 * Whether the device is fast enough for the hair dye on the live camera, decided from the CPU
 * frames per second of the camera benchmark and kept in the preferences.
 */
public final class LiveHairDyeHelper {
    /** The lowest benchmark CPU frame rate at which the live hair dye is offered. */
    private static final float MIN_CPU_FPS = 15f;
    private static final String KEY_SUPPORTED = "LIVE_HAIR_DYE_SUPPORTED";

    private LiveHairDyeHelper() {
    }

    /** Whether the live hair dye is offered: until the camera benchmark has measured the device, it is. */
    public static boolean isLiveHairDyeSupported() {
        return Globals.getAppContext().getSharedPreferences("LiveHairDyeHelper", Context.MODE_PRIVATE).getBoolean(KEY_SUPPORTED, true);
    }

    /** Stores whether the live hair dye is supported at that CPU frame rate; runs when subscribed. */
    public static xt.a_2 initSupportedLiveHairDyeFlag(float cpuFps) {
        return xt.a_2.D(() -> Globals.getAppContext().getSharedPreferences("LiveHairDyeHelper", Context.MODE_PRIVATE)
                .edit().putBoolean(KEY_SUPPORTED, cpuFps >= MIN_CPU_FPS).apply());
    }
}
