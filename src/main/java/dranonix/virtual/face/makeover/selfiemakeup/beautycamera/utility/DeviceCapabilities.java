package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility;

/**
 * What the device can take: the face engine's models are loaded ahead of use only where
 * ModelUtils allows it.
 */
public final class DeviceCapabilities {
    private DeviceCapabilities() {
    }

    public static boolean canLoadModels() {
        return ModelUtils.shouldPreloadModels();
    }
}
