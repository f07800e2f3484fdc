/*
 * Adapter that lists wig colors using a single view type. For each position it looks up the color
 * item, observes that item's color list and wraps each emitted list in a ColorItemData that
 * carries the position. Every row is inflated by the lone COLOR factory. Its holder shows a hair
 * texture and paints its swatch from the first color entry at fixed partial opacity.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.wig;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.editing.BaseLiveAdapter;
import app.editing.ColorItemAdapter;

import com.pf.ymk.model.YMKPrimitiveData;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

import java.util.Arrays;
import java.util.List;

import io.reactivex.Single;

public class WigPaletteAdapter extends ColorItemAdapter<ColorItemAdapter.ColorItem, WigPaletteAdapter.PaletteViewHolder, ColorItemAdapter.ColorItemData> {

    public static ColorItemAdapter.ColorItemData createColorItemData(int pos, ColorItemAdapter.ColorItem item, List list) throws Exception {
        return new ColorItemAdapter.ColorItemData(pos, item, list);
    }

    @Override
    @NonNull
    public Single<ColorItemAdapter.ColorItemData> loadItemData(int pos) {
        final ColorItemAdapter.ColorItem item = getItemAt(pos);
        // The lambda captures pos and item, so every ColorItemData built from an emitted list
        // stays tied to the row that asked for it.
        return ColorItemAdapter.observeColorsOf(item).map(list -> WigPaletteAdapter.createColorItemData(pos, item, list));
    }

    @Override
    public ColorItemAdapter.ColorItem createItem(SkuUnit.SkuItem e) {
        return new ColorItemAdapter.ColorItem(e);
    }

    public WigPaletteAdapter(Activity activity) {
        super(activity, Arrays.asList(ViewType.values()));
    }

    @Override
    public int getItemViewType(int position) {
        // Every position maps to COLOR, so there is no none or header row here, unlike the pattern
        // adapter.
        return ViewType.COLOR.ordinal();
    }

    public enum ViewType implements BaseLiveAdapter.ItemFactory<PaletteViewHolder> {
        COLOR() {
            @Override
            public PaletteViewHolder create(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
                return new PaletteViewHolder(inflater.inflate(R.layout.item_color_feature, parent, false));
            }
        },
    }

    public static class PaletteViewHolder extends ColorItemAdapter.ColorHolder {

        public PaletteViewHolder(@NonNull View itemView) {
            super(itemView);

            ((ImageView)getChildView(R.id.colorItemColorTexture)).setImageResource(R.drawable.texture_hair);
        }

        @Override
        public final void setColors(@NonNull List<YMKPrimitiveData.EyebrowDataSet> list) {
            // An empty color list leaves the holder untouched, so whatever swatch and serial color
            // it showed before stay in place.
            if (!list.isEmpty()) {
                final YMKPrimitiveData.EyebrowDataSet colorData = list.get(0);
                setSerialColor(colorData);
                // Alpha 204 of 255 is about 80% opacity, so the texture set in the constructor
                // shows faintly through the swatch.
                colorView.setBackgroundColor(Color.argb(204, colorData.getRed(), colorData.getGreen(), colorData.getBlue()));
            }
        }
    }
}
