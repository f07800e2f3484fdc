/*
 * Adapts hair dye color data sets to a single-layout list whose rows show a texture image loaded
 * by Glide. The adapter keeps its own colors list, mirroring the items it hands to setItems.
 * setColors replaces that list, addColors appends colors whose id is not yet present and records
 * them in addedColors, and removeAddedColors takes those back out. setColors also starts loading
 * the colors through VenusHelper and refreshes the whole list. Two circle-cropped bitmaps made at
 * construction give the off and on looks that setHighlighted switches between.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.hairdye;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.torletro.youcammakeup.kernelctrl.VenusHelper;
import com.pf.common.utility.Bitmaps;
import com.pf.common.utility.Log;
import com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import app.editing.BaseLiveAdapter;
import app.editing.EditingSessionAdapter.BindState;
import app.editing.SkuBaseAdapter;

import errors.ErrorHandler;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

import image.ImageUrls;

import imageload.ImageTransition;

import util.CollectionUtils;
import util.PaintFactory;

import io.reactivex.Single;

public final class HairDyeColorAdapter
        extends SkuBaseAdapter<HairDyeColorAdapter.HairDyeColorItem, HairDyeColorAdapter.HairDyeColorViewHolder, BindState> {
    public final Bitmap offBitmap;
    public final Bitmap onBitmap;
    public List<HairDyeColorItem> colors = new ArrayList<>();
    public Bitmap displayBitmap;

    /**
     * Items appended by addColors, kept so removeAddedColors can drop exactly those from colors.
     */
    public Collection<HairDyeColorItem> addedColors = new ArrayList<>();

    public HairDyeColorAdapter(final Activity context,
                                final Drawable offDrawable, final Drawable onDrawable) {
        super(context, Arrays.asList(ViewType.values()));
        offBitmap = makeCircleBitmap(offDrawable);
        onBitmap = makeCircleBitmap(onDrawable);
    }

    public void removeAddedColors() {
        // Nothing is re-submitted when no colors were added.
        if (!CollectionUtils.isEmpty(addedColors)) {
            colors.removeAll(addedColors);
            addedColors.clear();
            setItems(colors);
        }
    }

    public void setColors(final Iterable<EyebrowDataSet> colors) {
        List<HairDyeColorItem> colorItemList = new ArrayList<>();
        // The colors argument is walked here and again by buildColorsObservable, so it must be an
        // Iterable that can be iterated more than once.
        for(EyebrowDataSet yResProcessData : colors){
            HairDyeColorItem item = new HairDyeColorItem(yResProcessData);
            colorItemList.add(item);
        }

        this.colors = colorItemList;
        setItems(colorItemList);
        Log.print("HairDyeColorAdapter", "setColors, colorSize:" + colorItemList.size());
        // The chain from buildColorsObservable is given this::notifyDataSetChanged for a
        // whole-list refresh, together with ErrorHandler.DEFAULT.
        buildColorsObservable(colors)
                .P(this::notifyDataSetChanged, ErrorHandler.DEFAULT);
    }

    public void setHighlighted(final boolean highlighted) {
        // Both bitmaps were built in the constructor, so switching only swaps a reference and
        // rebinds every row.
        displayBitmap = highlighted ? onBitmap : offBitmap;
        notifyDataSetChanged();
    }

    public void addColors(final Collection<EyebrowDataSet> colors) {
        if (!CollectionUtils.isEmpty(colors)) {
            for (EyebrowDataSet colorItem : colors) {
                // skip colors that are already in the list
                int colorAddPosition = indexOfColorId(colorItem.getColorId());
                if (colorAddPosition < 0) {
                    HairDyeColorItem addItem = new HairDyeColorItem(colorItem);
                    addedColors.add(addItem);
                    this.colors.add(addItem);
                }
            }
            // Only the colors new in this call are appended to colors (addedColors also keeps the
            // earlier calls' ones), and the grown list is passed to setItems. An empty or null
            // input leaves everything unchanged.
            setItems(this.colors);
        }
    }

    @NonNull
    @Override
    public Single<BindState> loadItemData(int itemPosition) {
        final HairDyeColorAdapter.HairDyeColorItem dyeItem = getItem(itemPosition);
        // The item's current state is captured together with the position in the BindState.
        return Single.just(dyeItem)
                .map(__ -> new BindState(itemPosition, dyeItem.getState()));
    }

    public static Bitmap makeCircleBitmap(final Drawable drawable) {
        return circleCrop(PaintFactory.toBitmap(drawable));
    }

    public static Bitmap circleCrop(final Bitmap b) {
        // Crops to the ellipse inscribed in the bitmap's bounds. A black oval is painted on a
        // transparent ARGB_8888 bitmap of the same size, then SRC_IN draws the source only where
        // the oval is opaque. An 80 × 60 input therefore yields an 80-wide, 60-tall ellipse with
        // transparent corners.
        final Bitmap mask = Bitmaps.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
        final Paint paint = PaintFactory.createPaint();
        final Canvas canvas = new Canvas();

        canvas.setBitmap(mask);
        paint.setColor(Color.BLACK);
        canvas.drawOval(new RectF(0F, 0F, b.getWidth(), b.getHeight()), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(b, 0F, 0F, paint);

        // Detaches the mask from the canvas before it is returned.
        canvas.setBitmap(null);
        return mask;
    }
    
    public static xt.a_2 buildColorsObservable(final Iterable<EyebrowDataSet> colors) {
        return VenusHelper.getInstance().loadColors(colors)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .ignoreElement().to(xt.a_2::new);
    }

    public int indexOfColorId(final int colorId) {
        // A linear scan over the adapter's current items. It returns the first matching position,
        // or -1, which addColors treats as absent.
        for (int i = 0, size = getItemCount(); i < size; ++i) {
            if (getItem(i).getColorId() == colorId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemViewType(final int position) {
        // Every row uses the single COLOR layout, whose ordinal is 0.
        return ViewType.COLOR.ordinal();
    }

    @Override
    public void onBindViewHolder(@NonNull final HairDyeColorAdapter.HairDyeColorViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        holder.bindColor(this, getItem(position));
    }

    public static class HairDyeColorItem extends SkuBaseItem {
        public EyebrowDataSet colorData;

        public HairDyeColorItem(EyebrowDataSet colorData) {
            // Holds a new EyebrowDataSet built from the argument rather than the argument itself.
            this.colorData = new EyebrowDataSet(colorData);
        }

        public int getColorId() {
            return colorData.getColorId();
        }

        public EyebrowDataSet getColorData() {
            return colorData;
        }
    }

    public static class HairDyeColorViewHolder extends SkuBaseHolder{
        public final ImageView colorImageView;

        public HairDyeColorViewHolder(View itemView) {
            super(itemView);
            colorImageView = itemView.findViewById(R.id.colorItemColorTexture);
        }

        public void bindColor(final HairDyeColorAdapter colorAdapter, final HairDyeColorItem dyeItem) {
            // Clearing first keeps a recycled holder from showing the previous row's texture while
            // the new image loads.
            colorImageView.setImageBitmap(null);
            final EyebrowDataSet colorData = dyeItem.getColorData();
           com.bumptech.glide.Glide.with(colorAdapter.getActivity())
                    .load(ImageUrls.build(colorData.getImagePath(), colorData.getImageFile()))
                    .transition(new ImageTransition().build())
                    .into(this.colorImageView);
        }
    }

    public enum ViewType implements BaseLiveAdapter.ItemFactory<HairDyeColorAdapter.HairDyeColorViewHolder> {
        COLOR() {
            @NonNull
            @Override
            public HairDyeColorAdapter.HairDyeColorViewHolder create(
                    @NonNull final LayoutInflater inflater, @NonNull final ViewGroup parent) {
                // Inflates through the parent's context instead of the supplied inflater, without
                // attaching the view to the parent.
                final View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_color_chooser_hair_dye, parent, false);
                return new HairDyeColorAdapter.HairDyeColorViewHolder(v);
            }
        },
    }

}
