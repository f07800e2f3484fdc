/*
 * Declares the four actions a palette item can trigger, each given the current Activity to launch
 * from and the selected item.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku;

import android.app.Activity;

public interface SkuAction {
    void openShoppingCart(Activity activity, SkuUnit.PaletteItem<?> paletteItem);

    void openFreeSample(Activity activity, SkuUnit.PaletteItem<?> paletteItem);

    void openConsult(Activity activity, SkuUnit.PaletteItem<?> paletteItem);

    void openMoreInfo(Activity activity, SkuUnit.PaletteItem<?> paletteItem);
}
