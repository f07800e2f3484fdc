/*
 * A Glide target of a fixed size: Glide's CustomTarget under the project's name, handing the
 * transition on as an ImageTransition.
 */
package imagetarget;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import imagetransition.ImageTransition;

public abstract class SizedTarget<T> extends CustomTarget<T> {
    public SizedTarget(int width, int height) {
        super(width, height);
    }

    public abstract void onResourceReady(@NonNull T resource, @Nullable ImageTransition<? super T> transition);

    @Override
    public final void onResourceReady(@NonNull T resource, @Nullable Transition<? super T> transition) {
        onResourceReady(resource, ImageTransition.<T>of(transition));
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
