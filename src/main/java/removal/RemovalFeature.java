package removal;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudExportHelper;

/**
 * Whether the removal feature is offered, as the cloud settings last stored it: init reads the
 * value once, when the editor starts.
 */
public final class RemovalFeature {

    private static volatile boolean enabled;

    private RemovalFeature() {
    }

    public static void init() {
        enabled = !CloudExportHelper.INSTANCE.removalUnset() && CloudExportHelper.INSTANCE.removalValue() > 0;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
