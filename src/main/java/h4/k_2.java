package h4;

import com.bumptech.glide.request.target.Target;

/**
 * Where an image load puts its result (Glide's Target).
 */
public interface k_2<R> extends Target<R> {
}
