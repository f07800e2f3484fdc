/*
 * A Glide target that takes the image at its own size: the fixed-size SizedTarget at Glide's
 * SIZE_ORIGINAL, handing the transition on as an ImageTransition.
 */
package imagetarget;

import com.bumptech.glide.request.target.Target;

public abstract class ImageTarget<T> extends SizedTarget<T> {
    public ImageTarget() {
        super(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    }
}
