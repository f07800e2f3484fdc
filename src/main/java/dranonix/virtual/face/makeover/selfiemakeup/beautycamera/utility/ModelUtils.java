package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility;

/**
 * When the face engine's models are loaded ahead of use: not on a device that the system marks as
 * low on memory.
 */
public final class ModelUtils {
    private ModelUtils() {
    }

    public static boolean shouldPreloadModels() {
        return !CameraCapabilityHelper.isLowMemoryModel();
    }
}
