package com.pf.makeupcam.utility;

import android.app.Activity;

/**
 * {@link CameraUtils} under the name some camera screens use, with their names for its benchmark
 * and start-up calls.
 */
public final class CameraUtility extends CameraUtils {
    private CameraUtility() {
    }

    /** The same as {@link CameraUtils#init}. */
    public static void initialize(Activity activity) {
        init(activity);
    }

    /** The same as {@link CameraUtils#estimate}. */
    public static LiveMakeupBenchmark.Result estimateBenchmark(int kind, float fps, float pixels) {
        return estimate(kind, fps, pixels);
    }

    /** The same as {@link CameraUtils#toScore}. */
    public static String formatBenchmark(LiveMakeupBenchmark.Result result) {
        return toScore(result);
    }
}
