/*
 * Glide calls transform to draw the source into a pooled bitmap of the requested size. equals,
 * hashCode and updateDiskCacheKey all combine the ID with the scale, so transforms with different
 * scales keep separate memory and disk cache entries.
 */
package transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Fits an image, whole, into a part of its target: the image is scaled to fit scale times the
 * target's width and height and centred, and the margin left around it is transparent. A scale of
 * 1.0 fits the whole target.
 */
public final class ImageScaleTransform extends BitmapTransformation {
    private static final String ID = "transform.ImageScaleTransform";
    private static final byte[] ID_BYTES = ID.getBytes(StandardCharsets.UTF_8);

    private final double scale;

    public ImageScaleTransform(double scale) {
        this.scale = scale;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        final Bitmap result = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        // A pooled bitmap may still hold an earlier picture, so it is cleared to transparent
        // before drawing; otherwise old pixels would show in the margin.
        result.setHasAlpha(true);
        result.eraseColor(Color.TRANSPARENT);
        // For example, a 200x100 source in a 100x100 target at scale 0.8 gives min(0.4, 0.8) =
        // 0.4, so the image is drawn at 80x40.
        final float ratio = (float) Math.min(outWidth * scale / toTransform.getWidth(), outHeight * scale / toTransform.getHeight());
        final Matrix matrix = new Matrix();
        matrix.setScale(ratio, ratio);
        // For that example, the offsets are (100-80)/2 = 10 and (100-40)/2 = 30.
        matrix.postTranslate((outWidth - toTransform.getWidth() * ratio) / 2f, (outHeight - toTransform.getHeight() * ratio) / 2f);
        new Canvas(result).drawBitmap(toTransform, matrix, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageScaleTransform && ((ImageScaleTransform) o).scale == scale;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + Double.valueOf(scale).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The scale is written as its eight raw bytes, so each distinct scale yields its own disk
        // cache key.
        messageDigest.update(ByteBuffer.allocate(8).putDouble(scale).array());
    }
}
