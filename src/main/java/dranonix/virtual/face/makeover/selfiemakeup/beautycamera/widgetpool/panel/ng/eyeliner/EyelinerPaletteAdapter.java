/*
 * Feeds an eyeliner color list made of one fixed default entry followed by a ColorItem per
 * SkuItem, with each row given one of two layouts based on its position. The ViewType constants
 * are the holder factories handed to the base class. getItemViewType returns an ordinal into that
 * same list, so the enum order defines the view-type numbers.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyeliner;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.Collections;

import app.editing.BaseLiveAdapter;
import app.editing.ColorItemAdapter;
import app.editing.DefaultColorAdapter;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

import util.ListUtils;

import io.reactivex.Single;

public class EyelinerPaletteAdapter extends DefaultColorAdapter<ColorItemAdapter.ColorItem, ColorItemAdapter.ColorHolder, ColorItemAdapter.ColorItemData> {
    public EyelinerPaletteAdapter(Activity activity, Iterable<SkuUnit.SkuItem> items) {
        super(activity, Arrays.asList(ViewType.values()));

        // defaultItem is placed first, so it sits at position 0, ahead of every sku-derived entry.
        setItems(ListUtils.concat(Collections.singletonList(defaultItem), createItems(items)));
    }

    @Override
    @NonNull
    public Single<ColorItemAdapter.ColorItemData> loadItemData(int position) {
        final ColorItemAdapter.ColorItem item = getItem(position);
        // The item is read once here, so the ColorItemData built in the lambda pairs this position
        // and item with the colors delivered for it.
        return ColorItemAdapter.observeColorsOf(item).map(colors -> new ColorItemAdapter.ColorItemData(position, item, colors));
    }

    @Override
    public ColorItemAdapter.ColorItem createItem(SkuUnit.SkuItem skuItem) {
        return new ColorItemAdapter.ColorItem(skuItem);
    }

    @Override
    public int getItemViewType(int position) {
        // NONE is ordinal 0 and COLOR is ordinal 1, matching their index in the list given to
        // super; reordering the constants changes which layout each number inflates.
        return (isDefaultAt(position) ? ViewType.NONE : ViewType.COLOR).ordinal();
    }

    public enum ViewType implements BaseLiveAdapter.ItemFactory<ColorItemAdapter.ColorHolder> {
        NONE {
            @Override
            public ColorItemAdapter.ColorHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                // attachToRoot is false because RecyclerView adds the row view to the parent
                // itself; COLOR does the same below.
                return new ColorItemAdapter.ColorHolder(inflater.inflate(R.layout.item_color_feature_none, parent, false));
            }
        },
        COLOR {
            @Override
            public ColorItemAdapter.ColorHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color_feature, parent, false);
                return new ColorItemAdapter.ColorHolder(v);
            }
        };
    }
}
