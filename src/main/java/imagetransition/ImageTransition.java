/*
 * How a loaded image is shown in its target: Glide's Transition under the project's name.
 */
package imagetransition;

import androidx.annotation.Nullable;

import com.bumptech.glide.request.transition.Transition;

public interface ImageTransition<R> extends Transition<R> {

    /** The Glide transition as an ImageTransition (null stays null). */
    @Nullable
    static <R> ImageTransition<R> of(@Nullable Transition<? super R> transition) {
        if (transition == null) {
            return null;
        }
        return new ImageTransition<R>() {
            @Override
            @SuppressWarnings("unchecked")
            public boolean transition(R current, ViewAdapter adapter) {
                return ((Transition<R>) transition).transition(current, adapter);
            }
        };
    }
}
