package z3;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

/** How a loaded drawable appears (Glide's DrawableTransitionOptions): b() is the cross-fade. */
public final class c_2 {

    public DrawableTransitionOptions b() {
        return DrawableTransitionOptions.withCrossFade();
    }
}
