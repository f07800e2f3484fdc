package h4;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import i4.f_2;

/**
 * A target that hands a loaded image to code (Glide's CustomTarget): i() gets the image, h() is
 * told when the load failed or the image is cleared, f() when the load starts.
 */
public abstract class c_2<Z> extends CustomTarget<Z> {

    /** The load starts; the placeholder may be shown. Nothing to do by default. */
    public void f(@Nullable Drawable placeholder) {
    }

    /** No image: the load failed or the image was cleared. Nothing to do by default. */
    public void h(@Nullable Drawable placeholder) {
    }

    /** The image is ready. */
    public abstract void i(@NonNull Z resource, @Nullable f_2<? super Z> transition);

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
        f(placeholder);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        h(errorDrawable);
    }

    @Override
    public void onResourceReady(@NonNull Z resource, @Nullable Transition<? super Z> transition) {
        i(resource, transition == null ? null : f_2.of(transition));
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        h(placeholder);
    }
}
