package q3;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * The image loader's disk cache choices (Glide's DiskCacheStrategy); a caches everything.
 */
public final class c_2 {
    public static final DiskCacheStrategy a = DiskCacheStrategy.ALL;

    private c_2() {
    }

    public static final DiskCacheStrategy b = DiskCacheStrategy.NONE;
}
