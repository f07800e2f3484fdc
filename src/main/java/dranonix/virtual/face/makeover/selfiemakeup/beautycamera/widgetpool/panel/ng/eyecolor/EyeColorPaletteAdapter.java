/*
 * Shows eye color palette entries as swatch cells and, per position, builds the color data that a
 * cell binds. The constructor hands the base the factory list from ViewType.values(), and since
 * values() order equals ordinal order, that list lines up with the ordinals getItemViewType
 * returns. Every position maps to COLOR. loadItemData takes the palette item at a position and
 * maps the colors observed for it into a ColorItemData that also records that position.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyecolor;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.Arrays;

import app.editing.BaseLiveAdapter;
import app.editing.ColorItemAdapter;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

import io.reactivex.Single;

public final class EyeColorPaletteAdapter extends ColorItemAdapter<EyeColorPaletteAdapter.ColorItem, EyeColorPaletteAdapter.ColorHolder, ColorItemAdapter.ColorItemData> {
    /**
     * Only one factory exists, so this adapter has no separate "none" cell layout.
     */
    public enum ViewType implements BaseLiveAdapter.ItemFactory<ColorHolder> {
        COLOR() {
            @Override
            public ColorHolder create(LayoutInflater inflater, ViewGroup parent) {
                final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color_feature, parent, false);
                return new ColorHolder(v);
            }
        }
    }

    @NonNull
    @Override
    public Single<ColorItemData> loadItemData(final int position) {
        final ColorItem colorItem = getItem(position);
        // position is captured in the lambda so the ColorItemData still names the row it was built
        // for.
        return ColorItemAdapter.observeColorsOf(colorItem).map(tones -> new ColorItemData(position, colorItem, tones));
    }

    @Override
    public ColorItem createItem(SkuUnit.SkuItem item) {
        return new ColorItem(item);
    }

    public EyeColorPaletteAdapter(final Activity activity) {
        super(activity, Arrays.asList(ViewType.values()));
    }

    @Override
    public int getItemViewType(int position) {
        // Returns COLOR for every position, including 0.
        return ViewType.COLOR.ordinal();
    }

    public static class ColorHolder extends ColorItemAdapter.ColorHolder {
        public ColorHolder(final View itemView) {
            super(itemView);
        }
    }

    public static class ColorItem extends ColorItemAdapter.ColorItem {
        public ColorItem(final SkuUnit.SkuItem item) {
            super(item);
        }
    }
}
