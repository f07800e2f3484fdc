/*
 * The colour palette adapter of app.editing (ColorItemAdapter) under the name the consultation
 * palettes use: its rows, holders and row data, and the load of a row's colours as a Deferred.
 */
package palette;

import android.app.Activity;

import com.pf.ymk.model.YMKPrimitiveData;

import app.editing.BaseLiveAdapter;
import app.editing.ColorItemAdapter;

import reactive.Deferred;

import java.util.List;

public abstract class ColorPaletteAdapter<ITEM extends ColorItemAdapter.ColorItem, VH extends ColorItemAdapter.ColorHolder, VH_DATA extends ColorItemAdapter.ColorItemData>
        extends ColorItemAdapter<ITEM, VH, VH_DATA> {

    public ColorPaletteAdapter(Activity activity, List<? extends BaseLiveAdapter.ItemFactory<VH>> itemFactories) {
        super(activity, itemFactories);
    }

    /** The item's colours (its cached list, else its SKU's colour source), saved back into it. */
    public static Deferred<List<YMKPrimitiveData.EyebrowDataSet>> observeColorsOf(final ColorItem item) {
        return new Deferred<>(ColorItemAdapter.observeColorsOf(item));
    }
}
