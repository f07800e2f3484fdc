/*
 * How a loaded picture appears in its view: a short cross-fade, as Glide's drawable transition
 * gives it.
 */
package imageload;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

public final class ImageTransition {

    /** The transition for a picture loaded as a drawable. */
    public DrawableTransitionOptions build() {
        return DrawableTransitionOptions.withCrossFade();
    }
}
