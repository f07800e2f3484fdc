package i4;

import com.bumptech.glide.request.transition.Transition;

/**
 * The transition that an image load shows its result with (Glide's Transition).
 */
public interface f_2<R> extends Transition<R> {

    /** Wraps a Glide transition. */
    static <R> f_2<R> of(final Transition<R> transition) {
        return (resource, adapter) -> transition != null && transition.transition(resource, adapter);
    }
}
