package x3;

import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;

/** How a loaded bitmap appears (Glide's BitmapTransitionOptions): b() is the cross-fade. */
public final class g_2 {

    public BitmapTransitionOptions b() {
        return BitmapTransitionOptions.withCrossFade();
    }
}
