/*
 * The blush palettes: a "none" cell followed by one colour swatch per palette SKU. The "none" cell
 * is the adapter's default item at position 0; a swatch's colours load when it is bound.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.blush;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.editing.BaseLiveAdapter;
import app.editing.ColorItemAdapter;
import app.editing.DefaultColorAdapter;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

import util.ListUtils;

import io.reactivex.Single;

public class BlushPaletteAdapter extends DefaultColorAdapter<ColorItemAdapter.ColorItem, ColorItemAdapter.ColorHolder, ColorItemAdapter.ColorItemData> {

    /**
     * Each constant's ordinal is the view-type id that getItemViewType reports. The constructor
     * passes values() in ordinal order, so NONE is 0 and COLOR is 1. A new cell kind needs a new
     * constant here.
     */
    public enum ViewType implements BaseLiveAdapter.ItemFactory<ColorItemAdapter.ColorHolder> {
        NONE() {
            @Override
            public ColorItemAdapter.ColorHolder create(LayoutInflater inflater, ViewGroup parent) {
                // The "none" cell inflates its own layout rather than the swatch layout, so it can
                // look different from the colour cells.
                return new ColorItemAdapter.ColorHolder(inflater.inflate(R.layout.item_color_feature_none, parent, false));
            }
        },
        COLOR() {
            @Override
            public ColorItemAdapter.ColorHolder create(LayoutInflater inflater, ViewGroup parent) {
                return new ColorItemAdapter.ColorHolder(inflater.inflate(R.layout.item_color_feature, parent, false));
            }
        }
    }

    public BlushPaletteAdapter(final Activity activity, final List<SkuUnit.SkuItem> items) {
        super(activity, Arrays.asList(ViewType.values()));
        // The default item always comes first and toItems supplies the SKU cells after it. For
        // example, three palette SKUs give four items, with the swatches at positions 1 to 3.
        setItems(ListUtils.concat(Collections.singletonList(defaultItem), toItems(items)));
    }

    @Override
    public ColorItemAdapter.ColorItem createItem(SkuUnit.SkuItem item) {
        return new ColorItemAdapter.ColorItem(item);
    }

    @Override
    public int getItemViewType(int position) {
        // The cell type comes from isDefaultAt rather than a fixed position check. For example,
        // position 0 (the default) gives NONE, ordinal 0, and position 2 gives COLOR, ordinal 1.
        return (isDefaultAt(position) ? ViewType.NONE : ViewType.COLOR).ordinal();
    }

    @Override
    @NonNull
    public Single<ColorItemAdapter.ColorItemData> loadItemData(final int index) {
        // The index travels inside the ColorItemData result, so the colours that arrive later can
        // be matched back to the cell that asked for them.
        final ColorItemAdapter.ColorItem palette = getItem(index);
        return ColorItemAdapter.observeColorsOf(palette).map(colors -> new ColorItemAdapter.ColorItemData(index, palette, colors));
    }
}
