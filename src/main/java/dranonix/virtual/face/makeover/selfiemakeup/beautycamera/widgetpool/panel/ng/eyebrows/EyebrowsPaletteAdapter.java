/*
 * Shows eyebrow color choices from a list of SKU items, using a separate "none" layout for the
 * default entry and a swatch layout for the rest. Each SKU item is wrapped in a ColorItem.
 * loadItemData resolves the colors for a position and packs position, item and color list into
 * ColorItemData. The view type for each position comes from isDefaultAt.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyebrows;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

import java.util.Arrays;
import java.util.List;

import app.editing.BaseLiveAdapter;
import app.editing.ColorItemAdapter;
import app.editing.DefaultColorAdapter;

import io.reactivex.Single;

public class EyebrowsPaletteAdapter extends DefaultColorAdapter<ColorItemAdapter.ColorItem, ColorItemAdapter.ColorHolder, ColorItemAdapter.ColorItemData> {

    /**
     * The ordinals of NONE and COLOR are the ids that getItemViewType returns, so their order must
     * match the list passed to super.
     */
    public enum ViewType implements BaseLiveAdapter.ItemFactory<ColorItemAdapter.ColorHolder> {
        NONE {
            @Override
            public ColorItemAdapter.ColorHolder create(LayoutInflater inflater, ViewGroup parent) {
                return new ColorItemAdapter.ColorHolder(inflater.inflate(R.layout.item_color_feature_none, parent, false));

            }
        },
        COLOR {
            @Override
            public ColorItemAdapter.ColorHolder create(LayoutInflater unused, ViewGroup parent) {
                View view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_color_feature, parent, false);
                return new ColorItemAdapter.ColorHolder(view);
            }
        },
        ;

        ViewType() {
        }
    }

    /**
     * Items are set only after the base class has been built with both view types.
     */
    public EyebrowsPaletteAdapter(Activity activity, List<SkuUnit.SkuItem> list) {
        super(activity, Arrays.asList(ViewType.values()));
        setItems(list);
    }

    @Override
    public ColorItemAdapter.ColorItem createItem(SkuUnit.SkuItem skuItem) {
        return new ColorItemAdapter.ColorItem(skuItem);
    }

    @Override
    @NonNull
    public Single<ColorItemAdapter.ColorItemData> loadItemData(final int position) {
        // Read once, so the later callback pairs the colors with the item that sat at this
        // position when observation began.
        final ColorItemAdapter.ColorItem maybeDefaultItem = getItem(position);
        // The callback builds ColorItemData from the position, the captured item and the emitted
        // color list.
        return ColorItemAdapter.observeColorsOf(maybeDefaultItem).map(list -> createItemData(position, maybeDefaultItem, list));
    }

    public static ColorItemAdapter.ColorItemData createItemData(int position, ColorItemAdapter.ColorItem maybeDefaultItem, List list) throws Exception {
        return new ColorItemAdapter.ColorItemData(position, maybeDefaultItem, list);
    }

    @Override
    public int getItemViewType(int position) {
        // If position 0 is the default, it gets NONE (ordinal 0) and every other position gets
        // COLOR (ordinal 1).
        return (isDefaultAt(position) ? ViewType.NONE : ViewType.COLOR).ordinal();
    }
}
