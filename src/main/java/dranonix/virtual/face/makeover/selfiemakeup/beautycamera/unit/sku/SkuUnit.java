package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku;

/** The SKU state of the live camera; release lets go of it when the camera closes. */
public class SkuUnit {

    private static volatile SkuUnit current;

    public static void release() {
        current = null;
    }
}
