package transform;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Scales a loaded picture by a factor (1.0 keeps it), to spare memory where full quality is not needed. */
public final class ImageScaleTransform extends BitmapTransformation {
    private final double scale;

    public ImageScaleTransform(double scale) {
        this.scale = scale;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        if (scale == 1.0) {
            return toTransform;
        }
        final int width = Math.max(1, (int) Math.round(toTransform.getWidth() * scale));
        final int height = Math.max(1, (int) Math.round(toTransform.getHeight() * scale));
        return Bitmap.createScaledBitmap(toTransform, width, height, true);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(("ImageScaleTransform" + scale).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageScaleTransform && ((ImageScaleTransform) o).scale == scale;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(scale);
    }
}
