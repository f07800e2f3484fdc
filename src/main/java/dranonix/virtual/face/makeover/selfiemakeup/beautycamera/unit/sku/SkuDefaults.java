package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku;

/**
 * The SKU panels' starting choices, which follow the SKU tables: load() lets go of the SKU unit
 * kept from before, so the next panel builds its unit, and its defaults, from the tables as they
 * are now.
 */
public final class SkuDefaults {
    private SkuDefaults() {
    }

    public static void load() {
        SkuUnit.release();
    }
}
