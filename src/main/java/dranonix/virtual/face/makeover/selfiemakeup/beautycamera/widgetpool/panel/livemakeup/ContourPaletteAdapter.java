/*
 * Builds the face-contour color list, where the default slot gets a plain NONE row and every other
 * slot gets a two-color PALETTE preview row. Each item's colors come from the effect controller's
 * saved contour colors when the item is the contour currently applied, and from the item's own SKU
 * colors otherwise. observeItem waits for those colors and wraps them with the position and item
 * into ColorItemData for binding. All palette holders share one static bitmap cache for their
 * button drawables, so each drawable is decoded once rather than once per row.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.livemakeup;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.editing.BaseLiveAdapter;
import app.editing.ColorItemAdapter;
import app.editing.DefaultColorAdapter;

import preview.ColorPreviewer;

import com.pf.common.utility.Bitmaps;
import com.pf.makeupcam.camera.EffectCtrl;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cache.BitmapLruCache;

import io.reactivex.Single;

public class ContourPaletteAdapter extends DefaultColorAdapter<ColorItemAdapter.ColorItem, ColorItemAdapter.ColorHolder, ColorItemAdapter.ColorItemData> {
    @NonNull
    @Override
    public Single<ColorItemAdapter.ColorItemData> loadItemData(final int position) {
        // The item is read before the color lookup starts, so the lambda pairs the resolved colors
        // with this exact item and position.
        final ColorItemAdapter.ColorItem item = getItem(position);
        return ColorItemAdapter.observeColorsOf(item).map( colors -> createItemData(position, item, colors));
    }

    public ContourPaletteAdapter(Activity activity) {
        // values() is in ordinal order, so the factory at index N is the one chosen when
        // getItemViewType returns ordinal N (NONE is 0, PALETTE is 1).
        super(activity, Arrays.asList(ViewType.values()));
    }

    @Override
    public ColorItemAdapter.ColorItem createItem(SkuUnit.SkuItem skuItem) {
        return new ContourPaletteItem(skuItem);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the default slot uses the NONE layout; every other position is a palette row.
        return isDefaultAt(position) ? ViewType.NONE.ordinal() : ViewType.PALETTE.ordinal();
    }

    /**
     * Computes nothing and only packages the position, item and already resolved colors for the
     * holder.
     */
    public static ColorItemAdapter.ColorItemData createItemData(final int position, final ColorItemAdapter.ColorItem item, final List<YMKPrimitiveData.EyebrowDataSet> colors) throws Exception {
        return new ColorItemAdapter.ColorItemData(position, item, colors);
    }

    public enum ViewType implements BaseLiveAdapter.ItemFactory<ColorItemAdapter.ColorHolder> {
        NONE {
            @Override
            public ColorItemAdapter.ColorHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                final View v = inflater.inflate(R.layout.item_color_none_eye_color_video, parent, false);
                // NONE rows use the base holder, which has no color previewer.
                return new ContourPaletteViewHolder(v);
            }
        },
        PALETTE {
            @Override
            public ColorItemAdapter.ColorHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                final View v = inflater.inflate(R.layout.item_live_palette_color_previewer_two_color, parent, false);
                return new ContourPaletteViewHolder.PaletteViewHolder(v);
            }
        }
    }

    public static class ContourPaletteItem extends ColorItemAdapter.ColorItem {

        public ContourPaletteItem(SkuUnit.SkuItem skuItem) {
            super(skuItem);
        }

        @Override
        public List<YMKPrimitiveData.EyebrowDataSet> getColors() {
            // An empty name means no contour is applied, and then the SKU colors are always used.
            final String activeBeautyMode = EffectCtrl.getInstance().getCurrentName(BeautyMode.FACE_CONTOUR);

            final SkuUnit.PaletteItem info = getSkuItem();
            // The match ignores case, so an applied name "Contour01" selects the SKU named
            // "contour01".
            final boolean shouldUpdateColor = !TextUtils.isEmpty(activeBeautyMode) && info.getName().equalsIgnoreCase(activeBeautyMode);

            final List<YMKPrimitiveData.EyebrowDataSet> cache = shouldUpdateColor
                    ? EffectCtrl.getInstance().getSavedColors(BeautyMode.FACE_CONTOUR): null;

            // Saved colors are used only when they exist and are non-empty, and they are handed
            // out read-only so callers cannot change the controller's list; in every other case
            // the SKU's own colors are returned.
            return shouldUpdateColor && cache != null && !cache.isEmpty() ? Collections.unmodifiableList(cache) : super.getColors();
        }
    }

    public static class ContourPaletteViewHolder extends ColorItemAdapter.ColorHolder {

        public ContourPaletteViewHolder(View itemView) {
            super(itemView);
        }

        public static final class PaletteViewHolder extends ContourPaletteViewHolder {
            public final ColorPreviewer colorPreviewer;
            /**
             * The cache is keyed by drawable resource id and static, so it is shared by every
             * palette row and lives beyond any single view.
             */
            public static final BitmapLruCache<Integer> bitmapCache = new BitmapLruCache<Integer>(64) {
                @Override
                public Bitmap create(final Integer resId) {
                    // The base create is tried first, and direct decoding from app resources is
                    // the fallback.
                    final Bitmap bmp = super.create(resId);
                    if (Bitmaps.isValid(bmp)) {
                        return bmp;
                    } else {
                        final Bitmap temp = BitmapFactory.decodeResource(Globals.getAppContext().getResources(), resId);
                        if (Bitmaps.isValid(temp)) {
                            return temp;
                        } else  {
                            // As a last resort a blank 1x1 bitmap is returned, so callers such as
                            // the BitmapDrawable constructors always get a non-null bitmap.
                            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                        }
                    }
                }
            };

            public PaletteViewHolder(View itemView) {
                super(itemView);

                // Only the first two default colors are used, to match the two-color layout this
                // holder inflates.
                colorPreviewer = new ColorPreviewer.Builder(itemView)
                        .setBaseColors(ColorPreviewer.DEFAULT_COLORS.subList(0, 2))
                        .setHighlightColors(Collections.emptyList())
                        .build()
                        .setNormalDrawable(new BitmapDrawable(Globals.getAppContext().getResources(), bitmapCache.get(R.drawable.colorbtn_eyeshadow_color)))
                        .setShineDrawable(new BitmapDrawable(Globals.getAppContext().getResources(), bitmapCache.get(R.drawable.colorbtn_eyeshadow_color_shine)))
                        .init();
                final View closeIcon = findView(R.id.panel_beautify_template_close_icon);
                // INVISIBLE hides the icon but keeps its layout space, so the row keeps the same
                // size as rows that show it.
                closeIcon.setVisibility(View.INVISIBLE);
            }

            @Override
            public void setColors(List<YMKPrimitiveData.EyebrowDataSet> colors) {
                colorPreviewer.setColors(colors, true);
                // The row is made visible only once colors have arrived, so it is not shown empty
                // before then.
                itemView.setVisibility(View.VISIBLE);
            }
        }
    }
}
