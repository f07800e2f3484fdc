package g4;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import h4.k_2;

/**
 * Hears how an image load ends (Glide's RequestListener): b when it failed, c when the resource
 * is ready. Returning false lets Glide go on to put the result into its target. The target is
 * handed on when it is one of the app's targets, else as null: the app's listeners do not use it.
 */
public interface e_2<R> extends RequestListener<R> {

    boolean b(@Nullable GlideException e, Object model, k_2<R> target, boolean isFirstResource);

    boolean c(R resource, Object model, k_2<R> target, DataSource dataSource, boolean isFirstResource);

    @Override
    default boolean onLoadFailed(@Nullable GlideException e, Object model, Target<R> target, boolean isFirstResource) {
        return b(e, model, target instanceof k_2 ? (k_2<R>) target : null, isFirstResource);
    }

    @Override
    default boolean onResourceReady(R resource, Object model, Target<R> target, DataSource dataSource, boolean isFirstResource) {
        return c(resource, model, target instanceof k_2 ? (k_2<R>) target : null, dataSource, isFirstResource);
    }
}
