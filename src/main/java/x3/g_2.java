package x3;

import android.graphics.Bitmap;

import com.bumptech.glide.TransitionOptions;

/**
 * How a loaded bitmap comes into its view (Glide's transition options for bitmaps); b() puts it
 * in at once, with no animation.
 */
public final class g_2 extends TransitionOptions<g_2, Bitmap> {

    public g_2 b() {
        return dontTransition();
    }
}
