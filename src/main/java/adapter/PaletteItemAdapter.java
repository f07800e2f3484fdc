package adapter;

import android.app.Activity;

import java.util.List;

import app.editing.BaseLiveAdapter;
import app.editing.ColorItemAdapter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

/**
 * The live panels' palette adapters (DefaultColorAdapter and those built on it): colour rows whose
 * items are palette items (Item), one of them applied to the camera.
 */
public abstract class PaletteItemAdapter<ITEM extends ColorItemAdapter.ColorItem, VH extends ColorItemAdapter.ColorHolder, VH_DATA extends ColorItemAdapter.ColorItemData>
        extends ColorItemAdapter<ITEM, VH, VH_DATA> {
    public PaletteItemAdapter(Activity activity, List<? extends BaseLiveAdapter.ItemFactory<VH>> itemFactories, boolean preloadEnabled) {
        super(activity, itemFactories, preloadEnabled);
    }

    /** A palette row: the guid of its SKU item and the SKU data it shows. */
    public interface Item {
        String getId();

        SkuUnit.PaletteItem<?> getSkuData();

        /** The colours of the row's palette as they were loaded for it. */
        java.util.List<com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet> getColors();
    }

    /** The row applied to the camera (the checked one), which may differ from the one being picked. */
    public int getAppliedPosition() {
        return getCheckedPosition();
    }
}
