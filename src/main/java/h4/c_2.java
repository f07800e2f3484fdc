package h4;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import i4.f_2;

/**
 * A target that hands a loaded image to code (Glide's CustomTarget): i() gets the image, f() is
 * told when it is cleared, h() when the load failed.
 */
public abstract class c_2<Z> extends CustomTarget<Z> {

    /** The image is ready. */
    public abstract void i(@NonNull Z resource, @Nullable f_2<? super Z> transition);

    /** The image was cleared; the placeholder may be shown. */
    public abstract void f(@Nullable Drawable placeholder);

    /** The load failed; the error picture may be shown. */
    public void h(@Nullable Drawable errorDrawable) {
    }

    @Override
    public void onResourceReady(@NonNull Z resource, @Nullable Transition<? super Z> transition) {
        i(resource, transition == null ? null : f_2.of(transition));
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        f(placeholder);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        h(errorDrawable);
    }
}
