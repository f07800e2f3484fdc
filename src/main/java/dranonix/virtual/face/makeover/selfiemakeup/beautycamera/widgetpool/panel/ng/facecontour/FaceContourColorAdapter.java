/*
 * Shows face contour colors as a list in which each color is drawn over a circular preview bitmap.
 * The constructor turns two drawables into circular bitmaps once. setUseAlternate chooses which of
 * the two is handed to every holder. setColors wraps each EyebrowDataSet in a ColorItem and
 * submits the list. onBindViewHolder then passes the chosen bitmap and the item's color to the
 * holder's NailColorView. Until setUseAlternate runs, currentBitmap is null, and null is what
 * holders receive.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.facecontour;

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

import app.editing.BaseLiveAdapter.ItemFactory;
import app.editing.EditingSessionAdapter;
import app.editing.EditingSessionAdapter.BindState;
import app.editing.SkuBaseAdapter;

import com.pf.common.utility.Bitmaps;
import com.pf.common.utility.Log;
import com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import utils.PaintFactory;

import widget.NailColorView;

import io.reactivex.Single;

public final class FaceContourColorAdapter extends SkuBaseAdapter<FaceContourColorAdapter.ColorItem, FaceContourColorAdapter.ColorViewHolder, EditingSessionAdapter.BindState> {
    public final Bitmap originalBitmap;
    public final Bitmap alternateBitmap;

    /**
     * Always points at originalBitmap or alternateBitmap once setUseAlternate has run; it is read
     * on every bind.
     */
    public Bitmap currentBitmap;

    public FaceContourColorAdapter(Activity activity, Drawable original, Drawable alternate) {
        super(activity, Arrays.asList(ViewType.values()));

        originalBitmap = toCircularBitmap(original);
        alternateBitmap = toCircularBitmap(alternate);
    }

    public static Bitmap toCircularBitmap(Drawable d) {
        return cropToCircle(PaintFactory.drawableToBitmap(d));
    }

    /**
     * Draws a black oval that fills the output bitmap, then draws the source with SRC_IN, which
     * keeps source pixels only where the oval is opaque, so the corners come out transparent. A
     * non-square source gives an ellipse rather than a circle.
     */
    public static Bitmap cropToCircle(Bitmap b) {
        Bitmap output = Bitmaps.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = PaintFactory.createPaint();
        Canvas canvas = new Canvas();
        canvas.setBitmap(output);

        paint.setColor(Color.BLACK);
        canvas.drawOval(new RectF(0, 0, b.getWidth(), b.getHeight()), paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(b, 0, 0, paint);

        // Detaches the output bitmap from the canvas before it is returned.
        canvas.setBitmap(null);

        return output;
    }

    public void setUseAlternate(boolean useAlternate) {
        currentBitmap = useAlternate ? alternateBitmap : originalBitmap;
        // Every visible row draws currentBitmap, so all rows must rebind, not just one.
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public Single<BindState> loadItemData(int position) {
        return Single.just(getItem(position))
                .map(item -> toBindState(position, item));
    }

    /**
     * Despite the parameter name, the value is compared with getColorId, which is the color from
     * the data set. The scan is linear and returns the first match: for item colors [A, B, B],
     * asking for B gives 1, and a color not present gives -1.
     */
    public int findPositionOfColor(int index) {
        for (int i = 0, size = getItemCount(); i < size; i++) {
            ColorItem item = getItem(i);
            if (item.getColorId() == index) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        ColorItem colorItem = getItem(position);

        holder.bindColor(currentBitmap, colorItem.getColorId());
    }

    public void setColors(Iterable<EyebrowDataSet> eyebrowColors) {
        List<ColorItem> colorItems = new ArrayList<>();
        for (EyebrowDataSet colorData : eyebrowColors) {
            ColorItem colorItem = new ColorItem(colorData);
            colorItems.add(colorItem);
        }
        submitItems(colorItems);
        Log.d("FaceContourColorAdapter", "setColors, colorSize:" + colorItems.size());
    }

    /**
     * The bind state carries only the position and the item's label.
     */
    public static BindState toBindState(int position, ColorItem item) throws Exception {
        BindState bindState = new BindState(position, item.getState());
        return bindState;
    }

    public static class ColorItem extends SkuBaseItem {
        public EyebrowDataSet colorData;

        public ColorItem(EyebrowDataSet colorData) {
            // Keeps a new EyebrowDataSet instance built from the argument instead of holding the
            // caller's object.
            this.colorData = new EyebrowDataSet(colorData);
        }

        public int getColorId() {
            return colorData.getColor();
        }

        public void setColorData(EyebrowDataSet colorData) {
            this.colorData = new EyebrowDataSet(colorData);
        }
    }

    public static class ColorViewHolder extends SkuBaseHolder {
        public final NailColorView colorView;

        public ColorViewHolder(View itemView) {
            super(itemView);

            colorView = (NailColorView) itemView.findViewById(R.id.colorView);
        }

        public void bindColor(Bitmap bitmap, int index) {
            colorView.setColor(bitmap, index);

        }
    }

    @Override
    public int getItemViewType(int position) {
        // There is a single row type, so every position maps to COLOR's ordinal, 0. This ordinal
        // indexes the ViewType list given to the superclass.
        return ViewType.COLOR.ordinal();
    }

    public enum ViewType implements ItemFactory<ColorViewHolder> {
        COLOR {
            @Override
            public ColorViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                // Inflates through the parent's context rather than the supplied inflater, and
                // with attachToRoot false, because the list attaches the row itself.
                final View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_color_face_contour, parent, false);

                return new ColorViewHolder(view);
            }
        };

    }
}
