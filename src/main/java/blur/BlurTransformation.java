/*
 * transform shrinks the image, copies it into a mutable ARGB_8888 bitmap, blurs its pixel array
 * row by row and then column by column, and writes the array back. equals, hashCode and the disk
 * cache key all come from scale and radius alone, so Glide treats two instances with the same
 * values as the same transformation.
 */
package blur;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide transformation that blurs an image: it is scaled down by the given factor, box-blurred
 * with the given radius (in pixels of the scaled image) and handed on at that size.
 */
public class BlurTransformation extends BitmapTransformation {
    private final float scale;
    private final int radius;

    /**
     * The context is not kept; only scale and radius affect the result.
     */
    public BlurTransformation(Context context, float scale, int radius) {
        this.scale = scale;
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Scale 0.25 on a 1000×600 image gives 250×150; each side is kept at 1 or more, so even a
        // tiny scale gives a bitmap.
        int width = Math.max(1, Math.round(toTransform.getWidth() * scale));
        int height = Math.max(1, Math.round(toTransform.getHeight() * scale));
        // The copy is mutable, so setPixels can write the result back into it.
        Bitmap scaled = Bitmap.createScaledBitmap(toTransform, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        // Caps the radius at the longer side of the scaled image.
        int r = Math.min(radius, Math.max(width, height));
        // A row pass followed by a column pass over the same array gives a two-dimensional box
        // blur; the second pass reads the first pass's output.
        boxBlur(pixels, width, height, r, true);
        boxBlur(pixels, width, height, r, false);
        scaled.setPixels(pixels, 0, width, 0, 0, width, height);
        return scaled;
    }

    private static void boxBlur(int[] pixels, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        // The line is copied first so that averages already written do not feed the later windows
        // of the same line.
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < length; i++) {
                line[i] = pixels[horizontal ? l * width + i : i * width + l];
            }
            for (int i = 0; i < length; i++) {
                // Windows are clipped at the edges and averaged over the pixels inside: with
                // radius 2, the first pixel averages pixels 0 to 2, so n = 3.
                int from = Math.max(0, i - radius);
                int to = Math.min(length - 1, i + radius);
                int a = 0, r = 0, g = 0, b = 0;
                for (int j = from; j <= to; j++) {
                    int c = line[j];
                    // The unsigned shift keeps alpha in 0 to 255 even when the top bit is set.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                int n = to - from + 1;
                // Integer division truncates each channel's mean.
                pixels[horizontal ? l * width + i : i * width + l] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).scale == scale && ((BlurTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }

    private String getKey() {
        return "blur.BlurTransformation(" + scale + "," + radius + ")";
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(getKey().getBytes(StandardCharsets.UTF_8));
    }
}
