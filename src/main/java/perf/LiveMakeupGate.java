package perf;

import core.BenchmarkCache;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CameraCapabilityHelper;

/**
 * Whether the device runs the live makeup well: low-end devices are told apart, and where the
 * device has no benchmark of its own, the server's benchmark for the model is fetched.
 */
public final class LiveMakeupGate {
    private LiveMakeupGate() {
    }

    public static void start() {
        BenchmarkCache.fetch();
    }

    public static boolean isLowEnd() {
        return CameraCapabilityHelper.isLowEndDevice();
    }
}
