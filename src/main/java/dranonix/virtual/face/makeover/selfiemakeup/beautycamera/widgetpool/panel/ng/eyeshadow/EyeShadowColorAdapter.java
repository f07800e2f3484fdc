/*
 * Shows the eye-shadow palette. Colors are loaded from PanelDataCenter for BeautyMode.EYE_SHADOW
 * and appended to a list the adapter owns. Each row is drawn by a NailColorView from its color
 * value plus one overlay bitmap shared by all rows. Two circular overlays are cut from the given
 * drawables at construction, and setActiveBitmap picks which one every row uses and rebinds them
 * all.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyeshadow;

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

import androidx.annotation.NonNull;

import com.pf.common.utility.Bitmaps;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.editing.BaseLiveAdapter;
import app.editing.EditingSessionAdapter;
import app.editing.SkuBaseAdapter;

import util.PaintFactory;

import widget.NailColorView;

import io.reactivex.Single;

public final class EyeShadowColorAdapter extends SkuBaseAdapter<EyeShadowColorAdapter.ColorItem, EyeShadowColorAdapter.ColorViewHolder, EditingSessionAdapter.BindState> {
    /**
     * Backing list owned by the adapter; appendItems grows it and hands this same instance to
     * setItems, and replaceItem edits it in place.
     */
    public final List<ColorItem> items = new ArrayList<>();
    public final Bitmap offBitmap;
    public final Bitmap onBitmap;
    /**
     * Starts null, so rows bound before the first setActiveBitmap call receive a null bitmap.
     */
    public Bitmap currentBitmap;


    public EyeShadowColorAdapter(Activity activity, Drawable offDrawable, Drawable onDrawable) {
        super(activity, Arrays.asList(ViewType.values()));
        offBitmap = drawableToCircle(offDrawable);
        onBitmap = drawableToCircle(onDrawable);
        // Runs last, once both circle bitmaps are set; the loaded colors reach the list through
        // appendItems.
        loadColorsAsync();
    }

    public static Bitmap drawableToCircle(Drawable d) {
        final Bitmap b = PaintFactory.toBitmap(d);
        return toCircle(b);
    }

    public static List<ColorItem> loadColors() throws Exception {
        final List<ColorItem> items = new ArrayList<>();

        // Each data set becomes one ColorItem in the order getColors returns them, and any
        // exception from getColors propagates to the caller.
        for (YMKPrimitiveData.EyebrowDataSet color : PanelDataCenter.getColors(BeautyMode.EYE_SHADOW)) {
            items.add(new ColorItem(color));
        }

        return items;
    }

    private void appendItems(List<ColorItem> items) throws Exception {
        // Each call adds to what is already there, so delivering the same colors twice would list
        // them twice.
        this.items.addAll(items);
        setItems(this.items);
    }

    public static Bitmap toCircle(final Bitmap bitmap) {
        // ARGB_8888 keeps an alpha channel, which the masking below needs to leave the corners
        // transparent.
        final Bitmap ret = Bitmaps.c(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        final Paint paint = PaintFactory.newPaint();
        final Canvas c = new Canvas();
        c.setBitmap(ret);

        paint.setColor(Color.BLACK);
        c.drawOval(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), paint);
        // With SRC_IN the next draw keeps source pixels only where the black oval already covers
        // the destination, so a 100x100 image comes out as a 100-pixel circle with transparent
        // corners, and a non-square image as an ellipse.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        c.drawBitmap(bitmap, 0, 0, paint);
        c.setBitmap(null);

        return ret;
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final ColorItem item = getItem(position);
        // Every row gets the same currentBitmap; only the color value differs from row to row.
        holder.bindColor(currentBitmap, item.getColorId());
    }

    public void setActiveBitmap(boolean active) {
        currentBitmap = active ? onBitmap : offBitmap;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Single<EditingSessionAdapter.BindState> loadItemData(final int position) {
        return Single.just(getItem(position)).map(item -> new EditingSessionAdapter.BindState(position, item.getData()));
    }

    public final io.reactivex.disposables.Disposable loadColorsAsync() {
        return Single.fromCallable(EyeShadowColorAdapter::loadColors)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(this::appendItems, eu.RxHandlers.ignore());
    }

    public int positionOfId(int id) {
        final int count = getItemCount();
        for (int i = 0; i < count; ++i) {
            // The id compared is the color value from getColorId, and the first match wins: colors
            // [A, B, B] searched for B give 1, while an empty or unmatched list gives -1.
            if (getItem(i).getColorId() == id) {
                return i;
            }
        }

        return -1;
    }

    public EyeShadowColorAdapter.ColorItem replaceItem(int position, EyeShadowColorAdapter.ColorItem newSku) {
        // List.set returns the item that was at position and throws for a position outside the
        // list.
        return items.set(position, newSku);
    }

    @Override
    public int getItemViewType(int position) {
        return ViewType.COLOR.ordinal();
    }

    public enum ViewType implements BaseLiveAdapter.ItemFactory<EyeShadowColorAdapter.ColorViewHolder> {
        COLOR {
            @Override
            public ColorViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color_eye_shadow, parent, false);
                return new ColorViewHolder(v);
            }
        }
    }

    public static class ColorItem extends SkuBaseAdapter.SkuBaseItem {
        public final YMKPrimitiveData.EyebrowDataSet color;

        public ColorItem(YMKPrimitiveData.EyebrowDataSet color) {
            // Builds its own EyebrowDataSet from the given one instead of keeping the caller's
            // instance.
            this.color = new YMKPrimitiveData.EyebrowDataSet(color);
        }

        public int getColorId() {
            return color.getColor();
        }


    }

    public static class ColorViewHolder extends SkuBaseAdapter.SkuBaseHolder {
        public final NailColorView colorView;

        public ColorViewHolder(View itemView) {
            super(itemView);
            // The layout must contain a NailColorView with id colorView; otherwise the cast fails,
            // or bindColor hits a null.
            colorView = (NailColorView) itemView.findViewById(R.id.colorView);
        }

        public void bindColor(Bitmap bitmap, int color) {
            colorView.setBitmapColor(bitmap, color);
        }
    }
}
