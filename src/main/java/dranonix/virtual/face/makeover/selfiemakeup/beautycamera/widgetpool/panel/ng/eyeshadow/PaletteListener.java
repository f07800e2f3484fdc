package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyeshadow;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import colorpicker.ColorPickerView;

import com.pf.ymk.model.YMKPrimitiveData;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

import java.util.ArrayList;
import java.util.List;

/**
 * What a perfect-style palette strip tells its panel: a row was selected, a row's favourite button
 * was pressed, a colour of the selected row was picked or let go. It also gives the strip's colour
 * choosers: the ids of the chooser views of a row and the colours they show before the row's own.
 */
public abstract class PaletteListener {
    /** The ids of a row's chooser views, in palette order. */
    public final List<Integer> colors = new ArrayList<>(ColorPickerView.DEFAULT_COLORS);
    /** The colours that the choosers show before a row gives its own; none by default. */
    public final List<YMKPrimitiveData.EyebrowDataSet> defaultColors = new ArrayList<>();

    public abstract void onSelectionChanged();

    public abstract void onFavoriteClicked(View view, PerfectStylePaletteAdapter.PaletteItem item);

    /** The colour at position of the selected row was picked (selected true) or let go. */
    public abstract void onColorToggled(int position, boolean selected);

    /**
     * The colours of a palette row as the user changes them: the palette SKU the row was made for
     * (origin), the SKU it shows now, its colours and the index of the picked one (-1 for none).
     */
    public static final class ColorState {
        public static final ColorState DEFAULT = new ColorState(SkuUnit.SkuItem.NONE, SkuUnit.SkuItem.NONE);

        private final SkuUnit.SkuItem origin;
        private final SkuUnit.SkuItem sku;
        private final List<YMKPrimitiveData.EyebrowDataSet> colors = new ArrayList<>();
        private int index;

        /** The SKU's own colours, none picked. */
        public ColorState(@NonNull SkuUnit.SkuItem origin, @NonNull SkuUnit.SkuItem sku) {
            this.origin = origin;
            this.sku = sku;
            reset();
        }

        /** The colours and pick of copy, for the given SKUs. */
        public ColorState(@NonNull SkuUnit.SkuItem origin, @NonNull SkuUnit.SkuItem sku, @NonNull ColorState copy) {
            this.origin = origin;
            this.sku = sku;
            this.index = copy.index;
            for (YMKPrimitiveData.EyebrowDataSet color : copy.colors) {
                colors.add(new YMKPrimitiveData.EyebrowDataSet(color));
            }
        }

        public ColorState(@NonNull ColorState copy) {
            this(copy.origin, copy.sku, copy);
        }

        /** Back to the SKU's own colours, none picked. */
        public void reset() {
            index = -1;
            colors.clear();
            for (YMKPrimitiveData.EyebrowDataSet color : sku.getColors()) {
                colors.add(new YMKPrimitiveData.EyebrowDataSet(color));
            }
        }

        public SkuUnit.SkuItem getSku() {
            return sku;
        }

        public int getIndex() {
            return index;
        }

        /** The picked colour, or null when none is picked (or the index is past the colours). */
        @Nullable
        public YMKPrimitiveData.EyebrowDataSet getSelectedColor() {
            return index >= 0 && index < colors.size() ? colors.get(index) : null;
        }
    }
}
