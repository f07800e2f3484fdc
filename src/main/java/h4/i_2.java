package h4;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import i4.f_2;

/**
 * A target that hands a loaded image to code (Glide's CustomTarget): i() gets the image, h() is
 * told when there is none: the load failed or the image was cleared.
 */
public abstract class i_2<Z> extends CustomTarget<Z> {

    /** The image is ready. */
    public abstract void i(Z resource, @Nullable f_2<? super Z> transition);

    /** No image: the load failed or the image was cleared. Nothing to do by default. */
    public void h(@Nullable Drawable placeholder) {
    }

    @Override
    public void onResourceReady(@NonNull Z resource, @Nullable Transition<? super Z> transition) {
        i(resource, transition == null ? null : f_2.of(transition));
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        h(errorDrawable);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        h(placeholder);
    }
}
